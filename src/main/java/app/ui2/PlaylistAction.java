/*
 * Performs one playlist action on MainActivity, selected by kind. Kind 0 opens the playlist's
 * menu, kind 1 updates that playlist with the flag set to true, and any other value deletes it by
 * id. It always returns Unit.
 */
package app.ui2;

import com.evvirix.tv.MainActivity;

public final class PlaylistAction implements kotlin.jvm.functions.Function0 {
    public PlaylistAction(MainActivity mainActivity, Playlist playlist, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.playlist = playlist;
    }

    public final int kind;
    public final MainActivity activity;
    public final Playlist playlist;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Playlist playlist = this.playlist;
        MainActivity mainActivity = activity;
        switch (kind) {
            case 0:
                mainActivity.showPlaylistMenu(playlist);
                break;
            case 1:
                String playlistId = playlist.id;
                // The second argument is fixed at true for this action; callers cannot choose it.
                mainActivity.updatePlaylist(playlistId, true);
                break;
            default:
                mainActivity.deletePlaylist(playlist.id);
                break;
        }
        return unit;
    }
}
