/*
 * Builds a short uppercase label from free text. The text goes through StringUtils.Y and is split
 * with WHITESPACE. Words without any letter or digit are dropped, and the first two of the rest go
 * through StringTransformer. When no usable word remains, the fixed "UL" is returned.
 */
package app.ui2;

import app.collections.CollectionUtils;
import app.kotlin.Intrinsics;
import app.text.ParserHelper;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/** Produces initials and prefixes used for compact name abbreviation. */
public abstract class Abbreviator {
    /**
     * Pattern matching one or more whitespace characters, so a run of spaces, tabs or newlines
     * counts as a single break.
     */
    public static final ParserHelper WHITESPACE = new ParserHelper("\\s+");

    /**
     * Walks the string by code point, so a supplementary character counts once, and keeps letters
     * and digits until maxChars are kept; "a-b c" with maxChars 2 gives "ab", and zero or a
     * negative maxChars gives "".
     */
    public static final String firstAlphanumerics(int maxChars, String str) {
        Intrinsics.e(str, "text");
        StringBuilder sb = new StringBuilder();
        int length = 0;
        int i = 0;
        while (i < str.length() && length < maxChars) {
            int cp = str.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isLetterOrDigit(cp)) {
                sb.appendCodePoint(cp);
                length++;
            }
        }
        String string = sb.toString();
        Intrinsics.d(string, "toString(...)");
        return string;
    }

    public static final String toInitials(String str) {
        Intrinsics.e(str, "value");
        String trimmed = StringUtils.Y(str).toString();
        Iterable words = WHITESPACE.c(trimmed);
        ArrayList arrayList = new ArrayList();
        for (Object element : words) {
            String it = (String) element;
            // A word counts only when it holds at least one letter or digit, so "--" or "!!" is
            // skipped.
            if (firstAlphanumerics(1, it).length() > 0) {
                arrayList.add(element);
            }
        }
        if (arrayList.isEmpty()) {
            return "UL";
        }
        // First letter or digit of up to two words
        String initials = CollectionUtils.D0(CollectionUtils.J0(arrayList, 2), "", null, new StringTransformer(3), 30);
        Locale locale = Locale.US;
        Intrinsics.d(locale, "US");
        // Locale.US keeps the case mapping the same on every device, for example for the Turkish
        // dotted i.
        String upperCase = initials.toUpperCase(locale);
        Intrinsics.d(upperCase, "toUpperCase(...)");
        return upperCase;
    }
}
