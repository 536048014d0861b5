/*
 * Runs one of two background jobs, chosen by which constructor was used. The two-argument
 * constructor sets mode 0: it downloads the image for the given string and posts the result to the
 * main thread. It always removes that string from ImageLoader's pending set, whether the download
 * succeeds or fails. The three-argument constructor sets mode 1: it deletes every channel with the
 * given playlist id from the channel database, then increments the catalog's refresh counter.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;

import app.catalog.ChannelCatalog;
import kotlin.Result.Failure;
import app.tasks.DispatchTask;

import com.evvirix.tv.MainActivity;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistJob implements Runnable {
    public final int mode;
    public final String playlistId;
    public final Context context;

    public PlaylistJob(Context context, String playlistId) {
        this.mode = 0;
        this.playlistId = playlistId;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.mode;
        String str = this.playlistId;
        Context context = this.context;
        switch (i) {
            case 0:
                ConcurrentHashMap.KeySetView keySet = ImageLoader.pendingUrls;
                try {
                    Object result = null;
                    try {
                        result = ImageLoader.downloadImage(context, str);
                    } catch (Throwable th) {
                        // Any throwable from the download is wrapped, so it never leaves this job.
                        result = new Failure(th);
                    }
                    // A failed download becomes a BitmapResult of null and false, so the main
                    // thread receives a result even on failure.
                    BitmapResult bitmapResult = new BitmapResult(null, false);
                    if (result instanceof Failure) {
                        result = bitmapResult;
                    }
                    BitmapResult it = (BitmapResult)result;
                    Handler handler = ImageLoader.mainHandler;
                    handler.post(new DispatchTask((Object)str, (Object)it, 6));
                    return;
                } finally {
                    // Runs after the post, or after any exception, so the string never stays in
                    // the pending set after this run.
                    keySet.remove(str);
                }
            default:
                try {
                    Intrinsics.checkNotNull(context);
                    Intrinsics.checkNotNullParameter(str, "playlistId");
                    // Any failure in the delete or the increment is swallowed. The counter goes up
                    // only after the delete returns normally.
                    ChannelCatalog.getDatabase(context).getChannelDao().deleteByPlaylistId(str);
                    ChannelCatalog.refreshCounter.incrementAndGet();
                } catch (Throwable unused) {
                }
        }
    }

    /**
     * The activity argument is not stored; only the context and the playlist id are kept.
     */
    public PlaylistJob(MainActivity activity, Context context, String playlistId) {
        this.mode = 1;
        this.context = context;
        this.playlistId = playlistId;
    }
}
