// Stand-in for the private state of media3's androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
// (short name app.tasks.VideoSurfaceHolder) that its surface-texture-available job uses: texture = the
// current SurfaceTexture, surface = the Surface made from it, listeners = the video surface listeners
// (app.surface.SurfaceListener) told about a new surface.
package app.tasks;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.surface.SurfaceListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoSurfaceHolder {
    public SurfaceTexture texture;
    public Surface surface;
    public final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
}
