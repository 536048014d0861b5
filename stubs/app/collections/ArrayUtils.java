// Alias of kotlin.collections.ArraysKt / CollectionsKt: R and asList = ArraysKt.asList,
// listOf = CollectionsKt.listOf(vararg).
package app.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ArrayUtils extends e4.i_2 {
    private ArrayUtils() {
    }

    public static <T> List<T> asList(T[] elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
