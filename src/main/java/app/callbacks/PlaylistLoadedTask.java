package app.callbacks;

import android.widget.Toast;

import app.ui2.Playlist;
import app.ui2.RemotePlaylistSummary;

import com.evvirix.tv.MainActivity;

/**
 * Posted on the main thread when PlaylistDownloadTask has downloaded a playlist (kind 2, the success
 * side of DownloadFailureTask): the playlist replaces the stored one, its channels go to the
 * catalog through BackgroundTask kind 3 (SAVE_CHANNELS), and with notify a toast tells the result.
 */
public final class PlaylistLoadedTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final RemotePlaylistSummary summary;
    public final Playlist playlist;
    public final boolean notify;

    public PlaylistLoadedTask(MainActivity activity, RemotePlaylistSummary summary, Playlist playlist, boolean notify, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.summary = summary;
        this.playlist = playlist;
        this.notify = notify;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Playlist loaded = this.playlist;
        // Like DownloadFailureTask, the id leaves the in-flight set before the lifecycle check.
        activity.inFlightIds.remove(this.summary.id);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.savePlaylist(loaded);
        // The channels are written on the io thread; PlaylistSavedTask then refreshes the screen.
        activity.ioExecutor.execute(new app.ui2.BackgroundTask(activity, activity.getApplicationContext(), loaded.id, loaded.channels, 3));
        activity.persistState();
        activity.applyLayoutMode();
        if (this.notify) {
            Toast.makeText(activity, loaded.name + ": Loaded " + loaded.channels.size() + " channels", Toast.LENGTH_LONG).show();
        }
    }
}
