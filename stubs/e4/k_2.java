// Alias of kotlin.collections.CollectionsKt (short name e4.k_2): p0 = listOf(vararg),
// r0 = throwCountOverflow, s0 = throwIndexOverflow.
package e4;

import java.util.List;
import kotlin.collections.CollectionsKt;

public class k_2 {
    protected k_2() {
    }

    @SafeVarargs
    public static <T> List<T> p0(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void r0() {
        CollectionsKt.throwCountOverflow();
    }

    public static void s0() {
        CollectionsKt.throwIndexOverflow();
    }
}
