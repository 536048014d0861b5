// Alias of kotlin.text.CharsKt: isWhitespace.
package app.text;

public final class CharUtils {
    private CharUtils() {
    }

    public static boolean isWhitespace(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }
}
