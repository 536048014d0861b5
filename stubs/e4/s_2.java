// Alias of kotlin.collections.EmptyList (short name e4.s_2): h = the EmptyList instance (CollectionsKt.emptyList()).
package e4;

public final class s_2 {
    public static final java.util.List h = kotlin.collections.CollectionsKt.emptyList();

    private s_2() {
    }
}
