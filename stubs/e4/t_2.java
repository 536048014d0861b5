// Alias of kotlin.collections.EmptyMap (short name e4.t_2): h = the EmptyMap instance (MapsKt.emptyMap()).
package e4;

public final class t_2 {
    public static final java.util.Map h = kotlin.collections.MapsKt.emptyMap();

    private t_2() {
    }
}
