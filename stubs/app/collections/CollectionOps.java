// Alias of kotlin.collections.CollectionsKt: first, plus, take, toSet (see CollectionUtils).
package app.collections;

public final class CollectionOps extends CollectionUtils {
    private CollectionOps() {
    }
}
