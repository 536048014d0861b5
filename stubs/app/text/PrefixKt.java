// Alias of kotlin.text.StringsKt, the StringsJVM part: the short members of x4.s_2 plus
// startsWith and replace.
package app.text;

import kotlin.text.StringsKt;

public final class PrefixKt extends x4.s_2 {
    private PrefixKt() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** replace(String, oldChar, newChar, ignoreCase = false) */
    public static String replace(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
