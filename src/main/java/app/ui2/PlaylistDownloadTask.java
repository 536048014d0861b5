/*
 * Loads one playlist and hands the outcome to the activity's main handler. run loads through the
 * activity's appState, passing the source URL, the summary's id, name and hideStreamInfo, and the
 * refresh flag. Anything thrown is wrapped as a kotlin Result failure, so exactly one task is
 * posted: PlaylistLoadedTask with the adjusted playlist on success, or DownloadFailureTask with
 * the cause on failure.
 */
package app.ui2;

import android.os.Handler;

import app.callbacks.PlaylistLoadedTask;
import com.evvirix.tv.MainActivity;
import result.ResultKt;

public final class PlaylistDownloadTask implements Runnable {

    public final MainActivity activity;
    public final String sourceUrl;
    public final RemotePlaylistSummary summary;
    public final boolean refresh;
    /**
     * Passed unchanged to whichever task is posted, on success or on failure.
     */
    public final boolean notify;

    public PlaylistDownloadTask(MainActivity activity, String sourceUrl, RemotePlaylistSummary summary,
                    boolean refresh, boolean notify) {
        this.activity = activity;
        this.sourceUrl = sourceUrl;
        this.summary = summary;
        this.refresh = refresh;
        this.notify = notify;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        Handler handler = activity.mainHandler;
        String sourceUrl = this.sourceUrl;
        RemotePlaylistSummary summary = this.summary;
        String epgUrl = summary.epgUrl;
        boolean refresh = this.refresh;
        boolean notify = this.notify;
        Object result;
        try {
            // Anything thrown here, including on the missing-repository path, is caught below and
            // becomes a failure result instead of escaping run.
            PlaylistLoader repository = activity.appState;
            if (repository == null) {
                r4.f_2.g("repository");
                throw null;
            }
            result = repository.loadPlaylist(sourceUrl, summary.id,
                    summary.name, summary.hideStreamInfo, refresh);
        } catch (Throwable t) {
            result = new kotlin.Result.Failure(t);
        }

        if (!(result instanceof kotlin.Result.Failure)) {
            Playlist loaded = (Playlist) result;
            // Carry the summary's EPG URL over when it has one.
            if (!x4.k_2.J(epgUrl)) {
                loaded = Playlist.copy(loaded, null, null, null, 0L, null, null, 0L, 0, epgUrl, false, null, 14335);
            }
            // Runs after the EPG copy, so a file-type playlist keeps both changes.
            if (summary.type.equals("file"))
                loaded = Playlist.copy(loaded, null, null, "file",
                        0L, null, null, 0L, 0, null, false, null, 16367);
            handler.post(new PlaylistLoadedTask(activity, summary, loaded, notify, 2));
        }

        // exceptionOrNull is non-null only for the Failure built above, so this post never follows
        // the success post.
        Throwable failure = ResultKt.exceptionOrNull(result);
        if (failure != null) {
            handler.post(new DownloadFailureTask(activity, summary, failure, sourceUrl, notify));
        }
    }
}
