// Alias of kotlin.text.LinesIterator (short name x4.d_2), the iterator behind
// CharSequence.lineSequence(): walks the lines of a text.
package x4;

import java.util.Iterator;

public final class d_2 implements Iterator<String> {
    private final Iterator<String> lines;

    public d_2(CharSequence text) {
        this.lines = kotlin.text.StringsKt.lineSequence(text).iterator();
    }

    public boolean hasNext() {
        return this.lines.hasNext();
    }

    public String next() {
        return this.lines.next();
    }
}
