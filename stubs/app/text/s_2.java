// Alias of kotlin.text.StringsKt, the StringsJVM part (short name app.text.s_2); members as x4.s_2.
package app.text;

public final class s_2 extends x4.s_2 {
    private s_2() {
    }
}
