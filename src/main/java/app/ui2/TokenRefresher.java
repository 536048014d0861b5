/*
 * Keeps process-wide state for a cached code, shared through static fields: the current token with
 * its expiry, a scheduled flag, a main-thread handler, a single-thread executor and a timeout
 * task. activeToken returns the cached code only while its expiresAt lies in the future.
 * cancelPendingCheck clears the scheduled flag and removes the timeout task from the main handler.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

import app.jobs.ProgressRunnable;
import app.task.NamedThreadFactory;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TokenRefresher {
    public static volatile MainActivityAction callback = null;
    public static volatile boolean scheduled = false;
    public static volatile CachedCode token = null;
    public static final TokenRefresher INSTANCE = new TokenRefresher();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    public static final LinkedHashSet pendingSet = new LinkedHashSet();
    public static final ProgressRunnable timeoutTask = new ProgressRunnable(1);
    public static volatile int retryCount = 0;

    /**
     * Reads the volatile field once into a local, so the check and the returned code come from the
     * same token. expiresAt is compared with wall-clock milliseconds, and an expiry equal to now
     * already counts as expired.
     */
    public static final String activeToken() {
        CachedCode cachedCode = token;
        if (cachedCode == null) {
            return null;
        }
        if (cachedCode.expiresAt <= System.currentTimeMillis()) {
            cachedCode = null;
        }
        if (cachedCode == null) {
            return null;
        }
        return cachedCode.code;
    }

    public final synchronized void cancelPendingCheck() {
        scheduled = false;
        mainHandler.removeCallbacks(timeoutTask);
    }
}
