// Stand-in for R8 outlines (short name a0.g_2): steps of Kotlin data-class hashCode/toString and
// string templates that R8 moved out of their callers; each member does what the inlined code did.
package a0;

import java.util.Locale;

public final class g_2 {
    private g_2() {
    }

    /** a + b */
    public static String A(String a, String b) {
        return a + b;
    }

    /** One data-class hashCode step: (hash + value.hashCode()) * factor. */
    public static int f(int hash, int factor, Object value) {
        return (hash + value.hashCode()) * factor;
    }

    /** prefix + value + suffix */
    public static String l(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** text.toLowerCase(locale), with the null checks of the inlined Kotlin code. */
    public static String q(Locale locale, String localeName, String text, Locale sameLocale, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(locale, localeName);
        String lower = text.toLowerCase(sameLocale);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lower, expression);
        return lower;
    }

    /** new StringBuilder(a).append(b).append(c).append(d).append(e) */
    public static StringBuilder r(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /** builder.append(a).append(b).append(c).append(d) */
    public static void y(StringBuilder builder, Object a, String b, Object c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }
}
