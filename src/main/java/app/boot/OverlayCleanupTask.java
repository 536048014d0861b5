package app.boot;

import android.content.BroadcastReceiver;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Last step of the start on boot: removes the 1x1 overlay window (when it was added) and finishes
 * the boot broadcast that goAsync kept open.
 */
public final class OverlayCleanupTask implements Runnable {
    public final boolean overlayAdded;
    public final WindowManager windowManager;
    public final View overlay;
    public final BroadcastReceiver.PendingResult pendingResult;

    public OverlayCleanupTask(boolean overlayAdded, WindowManager windowManager, View overlay,
            BroadcastReceiver.PendingResult pendingResult) {
        this.overlayAdded = overlayAdded;
        this.windowManager = windowManager;
        this.overlay = overlay;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        try {
            if (this.overlayAdded) {
                this.windowManager.removeViewImmediate(this.overlay);
            }
        } catch (Throwable error) {
            Log.w("EvviRixBoot", "Boot overlay already gone", error);
        } finally {
            // The broadcast is finished in every case, or the system would report it as stuck.
            this.pendingResult.finish();
        }
    }
}
