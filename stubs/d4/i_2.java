// Alias of kotlin.Unit (short name d4.i_2): a = Unit.INSTANCE.
package d4;

public final class i_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private i_2() {
    }
}
