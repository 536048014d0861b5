package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import com.evvirix.tv.PlayerActivity;

/**
 * Runnable that re-posts itself on the activity's handler: mode 0 every 10 s,
 * any other mode every second.
 */
public final class PlayerTicker implements Runnable {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerTicker(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.saveResumePosition();
                // Re-posts unconditionally, so it runs until its callbacks are removed from the
                // handler. Posting the same ticker twice starts two chains.
                this.activity.handler.postDelayed(this, 10000L);
                return;
            default:
                // Only update while the chrome is visible and the player is ready
                if (this.activity.chromeVisible) {
                    ExoPlayer player = this.activity.player;
                    if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                        this.activity.updateInfoOverlay();
                    }
                }
                // Re-posts even while the chrome is hidden, so updates resume within a second of
                // it showing.
                this.activity.handler.postDelayed(this, 1000L);
                return;
        }
    }
}
