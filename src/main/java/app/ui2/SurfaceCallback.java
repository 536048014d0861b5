package app.ui2;

import android.view.SurfaceHolder;

import com.evvirix.tv.LibVlcFallbackActivity;

/**
 * SurfaceHolder.Callback lambda group. Kind 0 (target a LibVlcFallbackActivity): a surface that
 * changes size while playing is handed to updateVideoLayout, so libVLC's window follows it.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final int kind;
    public final Object target;

    public SurfaceCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        switch (this.kind) {
            default:
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.target;
                if (width > 0 && height > 0) {
                    activity.updateVideoLayout();
                }
                return;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
