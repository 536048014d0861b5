// Alias of kotlin.ranges.IntRange (short name u4.c_2): new(start, endInclusive, 1), the trailing 1
// being the step handed to IntProgression.
package u4;

public class c_2 extends a_2 {
    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    public kotlin.ranges.IntRange toIntRange() {
        return new kotlin.ranges.IntRange(this.first, this.last);
    }
}
