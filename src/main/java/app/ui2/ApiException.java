package app.ui2;

import java.io.IOException;

/**
 * Carries an error code and a status code that may be null.
 */
public final class ApiException extends IOException {
    public final int errorCode;
    public final Integer statusCode;

    public ApiException(int errorCode, String message, Integer statusCode) {
        super(message);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }
}
