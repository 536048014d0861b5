/*
 * Refreshes the shared programme guide held in EpgManager's static fields, then calls the supplied
 * callback. Reloads are gated by the stored source key and a six-hour window. On success the key
 * and the current time are recorded so a later run can skip the download. On failure a warning is
 * logged and the callback is not invoked.
 */
package app.ui2;

import android.content.Context;
import android.util.Log;
import kotlin.Unit;
import result.ResultKt;

public final class EpgLoadTask implements Runnable {
    public final kotlin.jvm.functions.Function0 callback;
    public final Context context;
    public final String epgUrl;
    public final Playlist playlist;
    public final String sourceKey;

    public EpgLoadTask(String sourceKey, kotlin.jvm.functions.Function0 callback, Context context, Playlist playlist, String epgUrl) {
        this.sourceKey = sourceKey;
        this.callback = callback;
        this.context = context;
        this.playlist = playlist;
        this.epgUrl = epgUrl;
    }

    @Override
    public final void run() {
        String sourceKey = this.sourceKey;
        kotlin.jvm.functions.Function0 callback = this.callback;
        Context context = this.context;
        Playlist playlist = this.playlist;
        String epgUrl = this.epgUrl;
        // Skip the download when the same source was loaded within the last six hours
        if (r4.f_2.a(EpgManager.epgSourceKey, sourceKey)) {
            // 21600000 ms is 6 × 60 × 60 × 1000. A clock set backwards gives a negative
            // difference, which also counts as fresh.
            if (System.currentTimeMillis() - EpgManager.lastUpdated < 21600000L) {
                callback.invoke();
                return;
            }
        }
        Object result;
        // Any Throwable, including errors, is captured as a Failure rather than propagated, so the
        // thread running this task never sees it.
        try {
            r4.f_2.b(context);
            EpgManager.downloadEpg(context, playlist, epgUrl);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = new kotlin.Result.Failure(th);
        }

        if (!(result instanceof kotlin.Result.Failure)) {
            // success path
            EpgManager.epgSourceKey = sourceKey;
            EpgManager.lastUpdated = System.currentTimeMillis();
            // The callback runs after the key and timestamp are stored, so it observes the updated
            // EpgManager state.
            callback.invoke();
        }

        // This is non-null only for a Failure. The callback is not called on this path, so a
        // caller waiting on it gets no signal.
        Throwable throwable = ResultKt.exceptionOrNull(result);
        if (throwable != null) {
            String message = throwable.getMessage();
            Log.w("EvviRixEpg", "EPG load failed: " + message);
        }
    }
}
