package runnables;

import android.widget.Toast;

import app.ui2.BackgroundTask;
import app.ui2.Playlist;
import app.ui2.PlaylistException;

import com.evvirix.tv.MainActivity;

/**
 * Runnable lambda group for the end of a playlist refresh (LicenseSyncTask kind 2), run on the UI
 * thread. Kind 3 stores the downloaded copy and its channels; kind 4 records the failure on the
 * stored playlist. Either way the playlist is no longer in flight.
 */
public final class ResultRunnable implements Runnable {
    public final MainActivity activity;
    public final Playlist playlist;
    public final Object result;
    public final boolean notify;
    public final int kind;

    public ResultRunnable(MainActivity activity, Playlist playlist, Object result, boolean notify, int kind) {
        this.activity = activity;
        this.playlist = playlist;
        this.result = result;
        this.notify = notify;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Playlist playlist = this.playlist;
        activity.inFlightIds.remove(playlist.id);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (this.kind) {
            case 3: {
                Playlist loaded = (Playlist) this.result;
                activity.savePlaylist(loaded);
                activity.ioExecutor.execute(new BackgroundTask(activity, activity.getApplicationContext(), loaded.id, loaded.channels, BackgroundTask.SAVE_CHANNELS));
                activity.persistState();
                activity.applyLayoutMode();
                if (this.notify) {
                    Toast.makeText(activity, loaded.name + ": " + loaded.channels.size() + " channels", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                Throwable error = (Throwable) this.result;
                String kind = error instanceof PlaylistException ? ((PlaylistException) error).kind : null;
                if (kind == null) {
                    kind = "unreachable";
                }
                String message = error.getMessage();
                if (message == null) {
                    message = "Download failed";
                }
                Playlist stored = activity.findSourceById(playlist.id);
                Playlist source = stored != null ? stored : playlist;
                // Mask 15423 keeps every field but the error, its kind, the attempt time and the count.
                activity.savePlaylist(Playlist.copy(source, null, null, null, 0L, message, kind, System.currentTimeMillis(), source.failureCount + 1, null, false, null, 15423));
                activity.persistState();
                activity.applyLayoutMode();
                if (this.notify) {
                    Toast.makeText(activity, playlist.name + ": " + message, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
