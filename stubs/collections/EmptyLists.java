// Alias of kotlin.collections.EmptyList: INSTANCE = the EmptyList instance.
package collections;

public final class EmptyLists {
    public static final java.util.List INSTANCE = kotlin.collections.CollectionsKt.emptyList();

    private EmptyLists() {
    }
}
