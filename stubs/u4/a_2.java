// Alias of kotlin.ranges.IntProgression (short name u4.a_2): first, last, step; h = first and
// end = last (the inclusive end), as callers read them; iterator() walks the values.
package u4;

public class a_2 {
    public final int first;
    public final int last;
    public final int step;
    public final int h;
    public final int end;

    public a_2(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.last = new kotlin.ranges.IntProgression(first, last, step).getLast();
        this.step = step;
        this.h = first;
        this.end = this.last;
    }

    public b_2 iterator() {
        return new b_2(this.first, this.last, this.step);
    }

    public String toString() {
        return new kotlin.ranges.IntProgression(this.first, this.last, this.step).toString();
    }
}
