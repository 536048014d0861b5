package app.ui2;

import d4.c_2;
import kotlin.jvm.functions.Function1;

/** Predicate: true when the pair's first value is below the cutoff. */
public final class CutoffFilter implements Function1 {
    public final long cutoff;

    public CutoffFilter(long cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public final Object invoke(Object o) {
        c_2 it = (c_2) o;
        // The comparison is strict: a value equal to the cutoff gives false.
        return ((Number) it.h).longValue() < cutoff;
    }
}
