// Alias of kotlin.collections.ArraysKt (short name e4.i_2): R = asList (what listOf(vararg) compiles
// to); S(element, array) = contains(array, element).
package e4;

import java.util.List;
import kotlin.collections.ArraysKt;

public class i_2 {
    protected i_2() {
    }

    public static <T> List<T> R(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static boolean S(int element, int[] array) {
        return ArraysKt.contains(array, element);
    }
}
