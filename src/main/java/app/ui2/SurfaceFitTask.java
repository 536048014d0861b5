/*
 * Once the surface has a positive size, the task gives the VLC output the window's pixel
 * dimensions and clears any forced aspect ratio and scale, so the player fits the video itself.
 * Both kind branches run identical code.
 */
package app.ui2;

import android.view.SurfaceView;
import android.view.View;

import org.videolan.libvlc.MediaPlayer;

/**
 * Sizes the VLC video window to the surface and resets aspect ratio and scale.
 */
public final class SurfaceFitTask implements Runnable {

public final int kind;
public final SurfaceView surface;
public final MediaPlayer player;

public SurfaceFitTask(SurfaceView surface, MediaPlayer player, int kind) {
   this.kind = kind;
   this.surface = surface;
   this.player = player;
}

  @Override
public final void run() {
   switch (this.kind) {
      case 0: {
         MediaPlayer player = this.player;
         View surface = this.surface;
         // A surface not yet laid out reports zero width or height. The task then does nothing,
         // and nothing here posts it again.
         if ((surface.getWidth() > 0) && (surface.getHeight() > 0))
            { try {
               // Any Throwable in this block is caught and dropped. If setWindowSize fails, the
               // aspect and scale resets after it are skipped as well.
               player.getVLCVout().setWindowSize(surface.getWidth(), surface.getHeight());
               player.setAspectRatio(null);
               player.setScale(0.0F);
            }
            catch (Throwable e) {}
             }
         return;
      }
      default: {
         MediaPlayer player = this.player;
         View surface = this.surface;
         if ((surface.getWidth() > 0) && (surface.getHeight() > 0))
            { try {
               player.getVLCVout().setWindowSize(surface.getWidth(), surface.getHeight());
               player.setAspectRatio(null);
               player.setScale(0.0F);
            }
            catch (Throwable e) {}
             }
         return;
      }
   }

}
}
