package app.ui2;

/**
 * One HTTP reply read by HttpFetcher.fetchResponse: the status code (-1 when none could be read)
 * and the whole body as text.
 */
public final class FetchResponse {
    public final int code;
    public final String body;

    public FetchResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
