// Stand-in for media3's SphericalGLSurfaceView.VideoSurfaceListener as the player implements it (short
// name app.surface.SurfaceListener; in media3 it is ExoPlayerImpl's ComponentListener): player = the player
// whose video output becomes each new surface.
package app.surface;

import androidx.media3.common.Player;

public final class SurfaceListener {
    public final Player player;

    public SurfaceListener(Player player) {
        this.player = player;
    }
}
