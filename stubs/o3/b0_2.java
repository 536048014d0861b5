// Alias of com.google.common.collect.CompoundOrdering (package-private in Guava; short name o3.b0_2), i.e.
// Ordering.from(first).compound(second): the second comparator breaks ties of the first.
package o3;

import com.google.common.collect.Ordering;

import java.util.Comparator;

public final class b0_2 extends Ordering<Object> {
    private final Ordering<Object> ordering;

    public b0_2(Comparator first, Comparator second) {
        this.ordering = Ordering.from(first).compound(second);
    }

    @Override
    public int compare(Object left, Object right) {
        return ordering.compare(left, right);
    }
}
