package app;

import android.view.View;

import com.evvirix.tv.LibVlcFallbackActivity;

/**
 * The steps posted after libVLC starts playing: 0 and 2 size the video to the screen again (the
 * video output reports its size late), 1 takes the keys back to the screen, 3 hides the overlay
 * unless the track menu is open.
 */
public final class OverlayStepTask implements Runnable {
    public final LibVlcFallbackActivity activity;
    public final int step;

    public OverlayStepTask(LibVlcFallbackActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        LibVlcFallbackActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        switch (this.step) {
            case 0:
            case 2:
                activity.updateVideoLayout();
                return;
            case 1:
                if (activity.trackMenu.getVisibility() != View.VISIBLE) {
                    activity.rootLayout.requestFocus();
                }
                return;
            default:
                if (activity.trackMenu.getVisibility() != View.VISIBLE) {
                    activity.overlay.setVisibility(View.GONE);
                }
                return;
        }
    }
}
