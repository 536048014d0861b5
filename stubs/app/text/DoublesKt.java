// Alias of kotlin.text.StringsKt, the StringNumberConversionsJVM part: toDoubleOrNull.
package app.text;

import kotlin.text.StringsKt;

public final class DoublesKt {
    private DoublesKt() {
    }

    public static Double toDoubleOrNull(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
