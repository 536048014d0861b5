// Alias of kotlin.io.CloseableKt: closeFinally(closeable, cause).
package app.io;

import java.io.Closeable;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
