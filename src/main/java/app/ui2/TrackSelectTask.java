/*
 * Function0 that applies a chosen VLC track to the player and then calls the activity's
 * showTrackMenu. Mode 0 sets the audio track, and any other mode sets the subtitle (SPU) track,
 * both by the TrackDescription id.
 */
package app.ui2;

import com.evvirix.tv.LibVlcFallbackActivity;

import org.videolan.libvlc.MediaPlayer;

public final class TrackSelectTask implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MediaPlayer player;
    public final MediaPlayer.TrackDescription track;
    public final LibVlcFallbackActivity activity;

    public TrackSelectTask(MediaPlayer player, MediaPlayer.TrackDescription track, LibVlcFallbackActivity activity, int mode) {
        this.mode = mode;
        this.player = player;
        this.track = track;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        int mode = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        LibVlcFallbackActivity activity = this.activity;
        MediaPlayer.TrackDescription td = track;
        MediaPlayer mp = player;
        switch (mode) {
            case 0:
                // Only the id of the description is used; its other fields are not consulted.
                mp.setAudioTrack(td.id);
                activity.showTrackMenu();
                break;
            default:
                mp.setSpuTrack(td.id);
                activity.showTrackMenu();
                break;
        }
        return unit;
    }
}
