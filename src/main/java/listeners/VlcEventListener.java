package listeners;

import android.view.View;

import app.tasks.PostedTask;

import app.tasks.DispatchTask;
import app.ui2.Channel;

import com.evvirix.tv.LibVlcFallbackActivity;

import org.videolan.libvlc.MediaPlayer;

/**
 * libVLC event listener of one player on the fallback screen: buffering moves the spinner,
 * playing starts the overlay steps, an error or the end of a title shows on the overlay.
 * Events of a player the screen has already replaced are ignored.
 */
public final class VlcEventListener implements MediaPlayer.EventListener {
    public final LibVlcFallbackActivity activity;
    public final Channel channel;
    public final MediaPlayer player;

    public VlcEventListener(LibVlcFallbackActivity activity, Channel channel, MediaPlayer player) {
        this.activity = activity;
        this.channel = channel;
        this.player = player;
    }

    @Override
    public final void onEvent(MediaPlayer.Event event) {
        LibVlcFallbackActivity activity = this.activity;
        if (activity.mediaPlayer != this.player || activity.isFinishing()) {
            return;
        }
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                activity.runOnUiThread(new DispatchTask(activity, event, 8));
                return;
            case MediaPlayer.Event.Playing:
                activity.handler.removeCallbacks(activity.startupTimeout);
                activity.runOnUiThread(new PostedTask(activity, this.player, this.channel, 9));
                return;
            case MediaPlayer.Event.EncounteredError:
                activity.handler.removeCallbacks(activity.startupTimeout);
                activity.progressBar.setVisibility(View.GONE);
                activity.showOverlay("VLC Engine \u2022 Failed", this.channel.name, "libVLC could not play this stream. Back closes the player.");
                return;
            case MediaPlayer.Event.EndReached:
                activity.progressBar.setVisibility(View.GONE);
                activity.showOverlay("VLC Engine \u2022 Ended", this.channel.name, "Playback finished. Back closes the player.");
                return;
            default:
                return;
        }
    }
}
