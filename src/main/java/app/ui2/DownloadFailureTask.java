/*
 * Records a failed playlist download in the activity's state. The playlist's id leaves the
 * in-flight set. Then its stored entry is rebuilt, or a new one is created, with the new URL, type
 * and error details. The entry is saved, state is persisted and the layout is reapplied, followed
 * by an optional long toast naming the playlist. Once the activity is finishing or destroyed, only
 * the in-flight removal happens.
 */
package app.ui2;

import android.widget.Toast;

import app.catalog.ChannelCatalog;
import kotlin.collections.CollectionsKt;
import app.text.StringUtils;

import com.evvirix.tv.MainActivity;

/** Handles download failures: clears in-flight state, updates metadata, and optionally toasts. */
public final class DownloadFailureTask implements Runnable {
    public final MainActivity activity;
    public final RemotePlaylistSummary item;
    public final Throwable error;
    public final String sourceUrl;
    public final boolean showToast;

    public DownloadFailureTask(MainActivity activity, RemotePlaylistSummary item, Throwable error, String sourceUrl, boolean showToast) {
        this.activity = activity;
        this.item = item;
        this.error = error;
        this.sourceUrl = sourceUrl;
        this.showToast = showToast;
    }

    @Override
    public final void run() {
        Playlist updated;
        RemotePlaylistSummary item = this.item;
        String epgUrl = item.epgUrl;
        String type = item.type;
        MainActivity activity = this.activity;
        // Removed before the lifecycle check, so the id is released even when the activity is
        // closing.
        activity.inFlightIds.remove(item.id);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Throwable failure = this.error;
        // Only a PlaylistException carries a kind; any other error, or a null kind, is recorded as
        // "unreachable".
        PlaylistException playlistException = failure instanceof PlaylistException ? (PlaylistException) failure : null;
        String kind = playlistException != null ? playlistException.kind : null;
        if (kind == null) {
            kind = "unreachable";
        }
        Playlist source = activity.findSourceById(item.id);
        String sourceUrl = this.sourceUrl;
        if (source != null) {
            // An existing entry keeps its own type unless the item's type is "file", and keeps its
            // own EPG URL when StringUtils.J holds for the item's.
            updated = Playlist.copy(source, null, sourceUrl, !type.equals("file") ? source.type : "file", 0L, null, null, 0L, 0, StringUtils.J(epgUrl) ? source.epgUrl : epgUrl, item.hideStreamInfo, null, 10215);
        } else {
            // With no stored entry a new one is built from the item with an empty channel list,
            // named "Playlist" when StringUtils.J holds for the item's name.
            updated = new Playlist(item.id, StringUtils.J(item.name) ? "Playlist" : item.name, CollectionsKt.emptyList(), sourceUrl, type, false, epgUrl, item.hideStreamInfo, 10208);
        }
        // A message-less error falls back to "Download failed", which is used both in the stored
        // entry and in the toast.
        String message = failure.getMessage();
        if (message == null) {
            message = "Download failed";
        }
        // A missing file is not an error while channels are still stored for this playlist
        if (kind.equals("file_missing") && ChannelCatalog.hasChannels(activity.getApplicationContext(), item.id)) {
            // Only the current time is passed here; unlike the other branch, no message, kind or
            // raised failure count is written.
            updated = Playlist.copy(updated, null, null, null, 0L, null, null, System.currentTimeMillis(), 0, null, false, null, 16127);
        } else {
            // The count grows by one from the stored entry's count, or starts at 1 without one: a
            // stored count of 2 becomes 3.
            updated = Playlist.copy(updated, null, null, null, 0L, message, kind, System.currentTimeMillis(), (source != null ? source.failureCount : 0) + 1, null, false, null, 15423);
        }
        activity.savePlaylist(updated);
        activity.persistState();
        activity.applyLayoutMode();
        if (this.showToast) {
            Toast.makeText(activity, item.name + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
