// Stand-in for R8 outlines (strings.StringConcat) of Kotlin string templates.
package strings;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    /** prefix + value + suffix */
    public static String concatAround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix + value */
    public static String concatNumber(int value, String prefix) {
        return prefix + value;
    }
}
