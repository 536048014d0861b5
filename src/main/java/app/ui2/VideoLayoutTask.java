package app.ui2;

import com.evvirix.tv.LibVlcFallbackActivity;

/**
 * Runnable lambda group run on the UI thread. Kind 4 (target a LibVlcFallbackActivity): libVLC
 * reported a new video layout, so the surface and window are sized again.
 */
public final class VideoLayoutTask implements Runnable {
    public final Object target;
    public final int kind;

    public VideoLayoutTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                ((LibVlcFallbackActivity) this.target).updateVideoLayout();
                return;
        }
    }
}
