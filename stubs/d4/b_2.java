// Alias of kotlin.NoWhenBranchMatchedException (short name d4.b_2), thrown after an exhaustive switch.
package d4;

public class b_2 extends kotlin.NoWhenBranchMatchedException {
    public b_2() {
    }
}
