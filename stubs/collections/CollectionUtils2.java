// Alias of kotlin.collections.ArraysKt / CollectionsKt: filterNotNull(array), throwCountOverflow.
package collections;

import java.util.List;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static <T> List<T> filterNotNull(T[] elements) {
        return kotlin.collections.ArraysKt.filterNotNull(elements);
    }

    public static void throwCountOverflow() {
        kotlin.collections.CollectionsKt.throwCountOverflow();
    }
}
