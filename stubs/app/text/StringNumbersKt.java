// Alias of kotlin.text.StringsKt, the StringNumberConversions part: the short members of x4.r_2
// plus toIntOrNull, toLongOrNull.
package app.text;

import kotlin.text.StringsKt;

public final class StringNumbersKt extends x4.r_2 {
    private StringNumbersKt() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
