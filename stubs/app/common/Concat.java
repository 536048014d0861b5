// Stand-in for R8 outlines (app.common.Concat) of Kotlin string templates.
package app.common;

public final class Concat {
    private Concat() {
    }

    public static String concat(String a, String b, Object c) {
        return a + b + c;
    }

    /** prefix + value + suffix */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
