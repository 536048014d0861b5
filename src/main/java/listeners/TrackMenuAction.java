package listeners;

import app.ui2.AspectMode;

import com.evvirix.tv.LibVlcFallbackActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.videolan.libvlc.MediaPlayer;

/**
 * Track-menu actions of the libVLC screen: kind 5 picks an aspect mode (first argument the
 * activity, second the AspectMode), kind 6 turns subtitles off (first the player, second the
 * activity). Both reopen the menu so the selection shows.
 */
public final class TrackMenuAction implements Function0 {
    public final Object first;
    public final Object second;
    public final int kind;

    public TrackMenuAction(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 5: {
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.first;
                activity.aspectMode = (AspectMode) this.second;
                activity.updateVideoLayout();
                activity.showTrackMenu();
                return Unit.INSTANCE;
            }
            default: {
                MediaPlayer player = (MediaPlayer) this.first;
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.second;
                // Track id -1 is libVLC's "no subtitle".
                player.setSpuTrack(-1);
                activity.showTrackMenu();
                return Unit.INSTANCE;
            }
        }
    }
}
