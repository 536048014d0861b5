// Alias of kotlin.ranges.IntProgressionIterator (short name u4.b_2): j = hasNext, nextInt().
package u4;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Steps first to last like Kotlin's IntProgressionIterator, but its private has-next flag is
 * public, writable j.
 */
public final class b_2 implements Iterator<Integer> {
    private final int step;
    private final int finalElement;
    public boolean j;
    private int next;

    public b_2(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.j = step > 0 ? first <= last : first >= last;
        this.next = this.j ? first : last;
    }

    public int nextInt() {
        int value = this.next;
        if (value == this.finalElement) {
            if (!this.j) {
                throw new NoSuchElementException();
            }
            this.j = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    public boolean hasNext() {
        return this.j;
    }

    public Integer next() {
        return nextInt();
    }
}
