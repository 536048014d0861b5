package app.ui2;

/** Unit — no data. */
public final class EmptyResult extends SearchResult {
    /**
     * Two separate shared instances of this state, which carries no data.
     */
    public static final EmptyResult first = new EmptyResult();
    public static final EmptyResult second = new EmptyResult();
}
