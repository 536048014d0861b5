// Alias of kotlin.ranges.RangesKt (short name s4.f_2): b/c = coerceIn, r = until, k = random with
// Random.Default folded.
package s4;

import kotlin.ranges.RangesKt;

public class f_2 {
    protected f_2() {
    }

    public static float b(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static int c(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** until(from, to): from..to-1 */
    public static u4.c_2 r(int from, int to) {
        kotlin.ranges.IntRange range = RangesKt.until(from, to);
        return new u4.c_2(range.getFirst(), range.getLast(), 1);
    }

    /** random(range, Random.Default) */
    public static int k(u4.c_2 range) {
        return RangesKt.random(range.toIntRange(), kotlin.random.Random.Default);
    }
}
