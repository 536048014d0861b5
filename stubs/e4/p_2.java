// Alias of kotlin.collections.CollectionsKt (short name e4.p_2): w0 = removeAll(list, predicate).
package e4;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class p_2 {
    private p_2() {
    }

    public static <T> boolean w0(List<T> list, Function1<? super T, Boolean> predicate) {
        return kotlin.collections.CollectionsKt.removeAll(list, predicate);
    }
}
