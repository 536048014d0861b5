// Alias of kotlin.collections.EmptyMap: INSTANCE = the EmptyMap instance.
package collections;

public final class EmptyMaps {
    public static final java.util.Map INSTANCE = kotlin.collections.MapsKt.emptyMap();

    private EmptyMaps() {
    }
}
