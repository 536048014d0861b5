// Alias of kotlin.collections.CollectionsKt: sizeOrDefault = collectionSizeOrDefault(it, 10).
package collections;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable<?> iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
