// Alias of kotlin.text.CharsKt (short name t.a_2, as used in DispatchingCallback):
// f = equals(char, char, ignoreCase).
package t;

public class a_2 {
    public static boolean f(char c, char other, boolean ignoreCase) {
        return kotlin.text.CharsKt.equals(c, other, ignoreCase);
    }
}
