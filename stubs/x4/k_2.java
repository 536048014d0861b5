// Alias of kotlin.text.StringsKt (short name x4.k_2); each member hands on to the real one. Arguments
// that R8 reordered or folded are noted per member.
package x4;

import java.util.List;
import kotlin.text.StringsKt;

public class k_2 {
    protected k_2() {
    }

    /** contains(CharSequence, CharSequence, ignoreCase) */
    public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** dropLast(String, n), arguments swapped */
    public static String F(int n, String text) {
        return StringsKt.dropLast(text, n);
    }

    /** lastIndex */
    public static int G(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /** isBlank */
    public static boolean J(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lines */
    public static List<String> L(CharSequence text) {
        return StringsKt.lines(text);
    }

    /** split(CharSequence, delimiters) with the defaults of split$default (mask 6: ignoreCase false, limit 0) */
    public static List<String> R(CharSequence text, String[] delimiters, int defaultsMask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfterLast(String, ','), the delimiter folded by R8 */
    public static String S(String text) {
        return StringsKt.substringAfterLast(text, ',', text);
    }

    /** substringAfter(String, char), the whole string when the delimiter is missing */
    public static String T(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** substringBefore(String, char), the whole string when the delimiter is missing */
    public static String V(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** take(String, n), arguments swapped */
    public static String X(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** trim(CharSequence) */
    public static CharSequence Y(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** trim(String, vararg chars) */
    public static String Z(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    /** trimEnd(String, vararg chars) */
    public static String a0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** trimStart(CharSequence) */
    public static CharSequence b0(CharSequence text) {
        return StringsKt.trimStart(text);
    }
}
