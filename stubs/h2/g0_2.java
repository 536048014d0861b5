// Stand-in for androidx.media3.ui.PlayerView.SurfaceSyncGroupCompatV34 (private in media3; short name
// h2.g0_2): a(self, surfaceView, invalidate) = postRegister's posted step: joins the surface view's root
// surface control to a SurfaceSyncGroup, runs invalidate, and applies an empty transaction on the next draw.
package h2;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

public final class g0_2 {
    public SurfaceSyncGroup surfaceSyncGroup;

    public static void a(g0_2 self, SurfaceView surfaceView, Runnable invalidate) {
        AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
        if (rootSurfaceControl == null) {
            return;
        }
        self.surfaceSyncGroup = new SurfaceSyncGroup("exo-sync-b-334901521");
        self.surfaceSyncGroup.add(rootSurfaceControl, () -> { });
        invalidate.run();
        rootSurfaceControl.applyTransactionOnDraw(new SurfaceControl.Transaction());
    }
}
