// Stand-in for R8 outlines (app.task.HashUtils): the shared steps of Kotlin data-class hashCode and
// toString and of string templates, which R8 moved out of their callers. Each member does what the
// inlined code did.
package app.task;

import android.content.Context;
import android.widget.LinearLayout;

public final class HashUtils {
    private HashUtils() {
    }

    /** One data-class hashCode step: (hash + value.hashCode()) * factor. */
    public static int mixHash(int hash, int factor, Object value) {
        return (hash + value.hashCode()) * factor;
    }

    public static int addHash(int hash, int factor, Object value) {
        return mixHash(hash, factor, value);
    }

    public static int mix(int hash, int factor, Object value) {
        return mixHash(hash, factor, value);
    }

    public static int hashWith(int hash, int factor, Object value) {
        return mixHash(hash, factor, value);
    }

    /** new StringBuilder(a).append(b).append(c).append(d).append(e) */
    public static StringBuilder startBuilder(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder builder(String a, Object b, String c, Object d, String e) {
        return startBuilder(a, b, c, d, e);
    }

    /** builder.append(a).append(b).append(c).append(d) */
    public static void appendAll(StringBuilder builder, Object a, String b, Object c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    public static void appendPairs(StringBuilder builder, Object a, String b, Object c, String d) {
        appendAll(builder, a, b, c, d);
    }

    /** builder.append(value).append(suffix).toString() */
    public static String finish(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return finish(builder, value, suffix);
    }

    public static String appendLast(StringBuilder builder, Object value, String suffix) {
        return finish(builder, value, suffix);
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    public static String concat(String a, String b, Object c) {
        return a + b + c;
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinPath(String a, String b) {
        return a + b;
    }

    /** prefix + value */
    public static String withPrefix(Object value, String prefix) {
        return prefix + value;
    }

    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    /** A LinearLayout with the given orientation and gravity. */
    public static LinearLayout createLinearLayout(Context context, int orientation, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
        return layout;
    }
}
