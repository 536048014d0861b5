// Alias of kotlin.text.StringsKt: the short members of x4.k_2 plus the readable ones below, each
// handing on to the real member.
package app.text;

import java.util.List;
import kotlin.text.StringsKt;

public class StringUtils extends x4.k_2 {
    protected StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** isNullOrBlank (inline in Kotlin) */
    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** take(String, n), arguments swapped */
    public static String ellipsize(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(CharSequence, delimiters, ignoreCase = false, limit) */
    public static List<String> split(CharSequence text, String[] delimiters, int limit) {
        return StringsKt.split(text, delimiters, false, limit);
    }

    /** trim(String, vararg chars) */
    public static String stripChars(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    /** substringBefore(String, char), the whole string when the delimiter is missing */
    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** trimEnd(String, char) */
    public static String trimSuffix(String text, char c) {
        return StringsKt.trimEnd(text, new char[]{c});
    }
}
