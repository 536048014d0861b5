// Alias of kotlin.collections.EmptySet (short name e4.u_2): h = the EmptySet instance (SetsKt.emptySet()).
package e4;

public final class u_2 {
    public static final java.util.Set h = kotlin.collections.SetsKt.emptySet();

    private u_2() {
    }
}
