// Alias of kotlin.ranges.RangesKt: clamp = coerceIn, until.
package app.math;

import kotlin.ranges.RangesKt;

public class MathUtils {
    protected MathUtils() {
    }

    public static long clamp(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** until(from, to): from..to-1 */
    public static u4.c_2 until(int from, int to) {
        return s4.f_2.r(from, to);
    }
}
