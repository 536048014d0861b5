package app.ui2;

import com.evvirix.tv.MainActivity;

import java.util.List;

/**
 * Posted on the main thread after BackgroundTask kind 3 (SAVE_CHANNELS) stored a playlist's
 * channels in the catalog (kind 0). When that playlist is the one on screen, its lists are read
 * again, the first channel becomes current if none is, and its guide is loaded.
 */
public final class PlaylistSavedTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String playlistId;

    public PlaylistSavedTask(MainActivity activity, String playlistId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.playlistId = playlistId;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!this.playlistId.equals(activity.currentPlaylist.id)) {
            return;
        }
        if (activity.currentChannel == null) {
            List channels = activity.loadChannels();
            activity.currentChannel = channels.isEmpty() ? null : (Channel) channels.get(0);
        }
        activity.applyLayoutMode();
        activity.refreshEpg();
    }
}
