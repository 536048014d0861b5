// Alias of kotlin.ranges.RangesKt: clamp = coerceIn (see app.math.MathUtils).
package math;

public final class MathUtils extends app.math.MathUtils {
    private MathUtils() {
    }
}
