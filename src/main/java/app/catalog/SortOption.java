/*
 * Holds a start and end pair with a position index; the constructor takes start and end before
 * index.
 */
package app.catalog;

public final class SortOption {
    public final int index;
    public final int start;
    public final int end;

    public SortOption(int start, int end, int index) {
        this.index = index;
        this.start = start;
        this.end = end;
    }
}
