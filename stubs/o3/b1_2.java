// Alias of com.google.common.collect.NaturalOrdering (package-private in Guava; short name o3.b1_2):
// h = the instance, Ordering.natural().
package o3;

import com.google.common.collect.Ordering;

public final class b1_2 {
    public static final Ordering h = Ordering.natural();

    private b1_2() {
    }
}
