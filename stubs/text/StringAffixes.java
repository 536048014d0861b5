// Alias of kotlin.text.StringsKt, the StringsJVM part: startsWith, endsWith.
package text;

import kotlin.text.StringsKt;

public final class StringAffixes {
    private StringAffixes() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
