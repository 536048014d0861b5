// Alias of kotlin.collections.CollectionsKt: sizeOrDefault and t0 = collectionSizeOrDefault(it, 10),
// toList (see CollectionUtils).
package app.collections;

public final class CollectionUtils3 extends CollectionUtils {
    private CollectionUtils3() {
    }

    public static int t0(Iterable<?> iterable) {
        return sizeOrDefault(iterable);
    }
}
