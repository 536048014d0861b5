// Alias of kotlin.collections.EmptySet: INSTANCE = the EmptySet instance.
package collections;

public final class EmptySets {
    public static final java.util.Set INSTANCE = kotlin.collections.SetsKt.emptySet();

    private EmptySets() {
    }
}
