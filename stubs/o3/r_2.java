// Alias of com.google.common.collect.ByFunctionOrdering (package-private in Guava; short name o3.r_2),
// i.e. ordering.onResultOf(function): compares the function's results with the given ordering.
package o3;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

public final class r_2 extends Ordering<Object> {
    private final Ordering<Object> ordering;

    public r_2(Function function, Ordering ordering) {
        this.ordering = ordering.onResultOf(function);
    }

    @Override
    public int compare(Object left, Object right) {
        return ordering.compare(left, right);
    }
}
