// Alias of kotlin.text.StringsKt, the StringNumberConversions part (short name x4.r_2):
// w = toIntOrNull, x = toLongOrNull.
package x4;

import kotlin.text.StringsKt;

public class r_2 {
    protected r_2() {
    }

    public static Integer w(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long x(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
