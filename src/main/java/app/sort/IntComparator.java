package app.sort;

import java.util.Comparator;

/**
 * Comparator lambda group. Kind 19 orders the season numbers of the series screen (its TreeMap
 * keys) in ascending order, so season 0 ("Other") comes first.
 */
public final class IntComparator implements Comparator<Object> {
    public final int kind;

    public IntComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            default:
                return Integer.compare(((Number) a).intValue(), ((Number) b).intValue());
        }
    }
}
