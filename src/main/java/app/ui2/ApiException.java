package app.ui2;

import java.io.IOException;

/**
 * Carries the HTTP status (0 when no request was made) and the Retry-After seconds, which may be null.
 */
public final class ApiException extends IOException {
    public final int statusCode;
    public final Integer retryAfterSec;

    public ApiException(int statusCode, String message, Integer retryAfterSec) {
        super(message);
        this.statusCode = statusCode;
        this.retryAfterSec = retryAfterSec;
    }
}
