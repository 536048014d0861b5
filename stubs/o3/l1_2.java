// Alias of com.google.common.collect.ReverseNaturalOrdering (package-private in Guava; short name o3.l1_2):
// h = the instance, Ordering.natural().reverse().
package o3;

import com.google.common.collect.Ordering;

public final class l1_2 {
    public static final Ordering h = Ordering.natural().reverse();

    private l1_2() {
    }
}
