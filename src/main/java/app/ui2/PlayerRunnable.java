/*
 * Runs work against a PlayerActivity, with the mode fixed at construction picking one of three
 * jobs. Mode 0 hides the player controls, but only while playback runs, no scrub position is
 * pending, and neither the error panel nor the track menu is visible. Mode 1 commits a pending
 * seek. Every other mode builds a new media source from the stored stream URL, then prepares and
 * plays. Each step reads the activity's player field again, and a null player makes that step do
 * nothing.
 */
package app.ui2;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;


import com.evvirix.tv.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerRunnable implements Runnable {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerRunnable(PlayerActivity playerActivity, int i) {
        this.mode = i;
        this.activity = playerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ExoPlayer exoPlayer = this.activity.player;
                // A non-null scrubPosition keeps the controls on screen.
                if (exoPlayer != null && exoPlayer.isPlaying() && this.activity.scrubPosition == null) {
                    PlayerActivity playerActivity = this.activity;
                    View view = playerActivity.errorPanel;
                    // errorPanel and trackMenuScroll are set later by the activity. Reading either
                    // one before it is set throws UninitializedPropertyAccessException.
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                        throw null;
                    }
                    // The controls are hidden only when neither the error panel nor the track menu
                    // is visible.
                    if (view.getVisibility() != View.VISIBLE) {
                        PlayerActivity playerActivity2 = this.activity;
                        View view2 = playerActivity2.trackMenuScroll;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("trackMenuScroll");
                            throw null;
                        }
                        if (view2.getVisibility() != View.VISIBLE) {
                            this.activity.setChromeVisible(false);
                            break;
                        }
                    }
                }
                break;
            case 1:
                this.activity.commitSeek();
                break;
            // Case 2 and the default branch run the same three steps with the same arguments.
            case 2:
                ExoPlayer exoPlayer2 = this.activity.player;
                if (exoPlayer2 != null) {
                    PlayerActivity playerActivity3 = this.activity;
                    String str = playerActivity3.streamUrl;
                    // The source is rebuilt from the current streamUrl, so prepare and play below
                    // start from a fresh source.
                    exoPlayer2.setMediaSource(PlayerActivity.buildMediaSource(playerActivity3, str, 6));
                }
                ExoPlayer exoPlayer3 = this.activity.player;
                if (exoPlayer3 != null) {
                    exoPlayer3.prepare();
                }
                ExoPlayer exoPlayer4 = this.activity.player;
                if (exoPlayer4 != null) {
                    exoPlayer4.play();
                    break;
                }
                break;
            default:
                ExoPlayer exoPlayer5 = this.activity.player;
                if (exoPlayer5 != null) {
                    PlayerActivity playerActivity4 = this.activity;
                    String str2 = playerActivity4.streamUrl;
                    exoPlayer5.setMediaSource(PlayerActivity.buildMediaSource(playerActivity4, str2, 6));
                }
                ExoPlayer exoPlayer6 = this.activity.player;
                if (exoPlayer6 != null) {
                    exoPlayer6.prepare();
                }
                ExoPlayer exoPlayer7 = this.activity.player;
                if (exoPlayer7 != null) {
                    exoPlayer7.play();
                    break;
                }
                break;
        }
    }
}
