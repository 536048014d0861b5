package app.ui2;

/** A title match that brought no metadata. */
public final class EmptyResult extends SearchResult {
    /**
     * Two separate shared instances of this state, which carries no data.
     */
    public static final EmptyResult notFound = new EmptyResult();
    public static final EmptyResult unavailable = new EmptyResult();
}
