// Alias of kotlin.text.StringsKt, the StringsJVM part (short name x4.s_2); each member hands on to
// the real one.
package x4;

import kotlin.text.StringsKt;

public class s_2 {
    protected s_2() {
    }

    /** replace(String, oldChar, newChar, ignoreCase = false) */
    public static String B(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    /** startsWith(String, prefix, ignoreCase) */
    public static boolean D(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** endsWith(String, suffix, ignoreCase) */
    public static boolean y(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** equals(String, other, ignoreCase = true) */
    public static boolean z(String text, String other) {
        return StringsKt.equals(text, other, true);
    }
}
