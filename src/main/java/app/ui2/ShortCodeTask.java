/*
 * Runnable that, in mode 0, calls fetcher for a short code, caches a successful TtlCode in
 * TokenRefresher with an expiry time, and posts the outcome to TokenRefresher's main handler; any
 * other mode just calls fetcher.
 */
package app.ui2;

import android.util.Log;

import app.tasks.DispatchTask;

public final class ShortCodeTask implements Runnable {
    public final int mode;
    public final kotlin.jvm.functions.Function0 fetcher;

    public ShortCodeTask(int mode, kotlin.jvm.functions.Function0 fetcher) {
        this.mode = mode;
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ShortCodeOutcome outcome;
                try {
                    outcome = (ShortCodeOutcome) this.fetcher.invoke();
                } catch (Throwable t) {
                    Log.w("EvviRixShortCode", "short-code fetch failed", t);
                    // A throw is logged and replaced by the FALLBACK outcome, so the post below
                    // still happens and nothing is cached.
                    outcome = ShortCodeFailure.FALLBACK;
                }
                long fetchedAt = System.currentTimeMillis();
                TtlCode fetched = outcome instanceof TtlCode ? (TtlCode) outcome : null;
                if (fetched != null) {
                    String code = fetched.code;
                    int ttl = fetched.ttlSeconds;
                    // The TTL is clamped to at least one second; for example ttlSeconds 0 or -5
                    // gives an expiry of fetchedAt + 1000 ms, and 300 gives fetchedAt + 300000 ms.
                    if (ttl < 1) ttl = 1;
                    TokenRefresher.token = new CachedCode(fetchedAt, fetchedAt + ttl * 1000L, code);
                }
                // fetched is null for any outcome that is not a TtlCode, so the posted task gets
                // the cached code when there is one, plus the raw outcome.
                TokenRefresher.mainHandler.post(new DispatchTask(fetched, outcome, 23));
                break;
            default:
                this.fetcher.invoke();
                break;
        }
    }
}
