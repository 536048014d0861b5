// Alias of kotlin.text.StringsKt (short name app.text.k_2): the members of x4.k_2, and
// N = removePrefix(String, prefix).
package app.text;

public final class k_2 extends x4.k_2 {
    private k_2() {
    }

    public static String N(String text, CharSequence prefix) {
        return kotlin.text.StringsKt.removePrefix(text, prefix);
    }
}
