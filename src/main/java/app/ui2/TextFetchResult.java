package app.ui2;

/**
 * Outcome of HttpFetcher.fetchTextWithAgents. body is null when no user agent got an accepted
 * body; responded tells whether some agent got a reply at all; statusCode is the last status seen,
 * or -1.
 */
public final class TextFetchResult {
    public final String body;
    public final boolean responded;
    public final int statusCode;

    public TextFetchResult(String body, boolean responded, int statusCode) {
        this.body = body;
        this.responded = responded;
        this.statusCode = statusCode;
    }
}
