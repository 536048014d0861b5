package app.ui2;

import d4.c_2;
import q4.l_2;

/** Predicate: true when the pair's first value is below the cutoff. */
public final class CutoffFilter implements l_2 {
    public final long cutoff;

    public CutoffFilter(long cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public final Object a(Object o) {
        c_2 it = (c_2) o;
        // The comparison is strict: a value equal to the cutoff gives false.
        return ((Number) it.h).longValue() < cutoff;
    }
}
