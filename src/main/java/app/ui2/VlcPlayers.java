/*
 * Holds one shared VLC media player with its current URL, and tears down a given player in a fixed
 * order of guarded steps.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import org.videolan.libvlc.MediaPlayer;

public abstract class VlcPlayers {
    public static MediaPlayer player = null;
    public static String currentUrl = null;

    /**
     * Each step has its own try, so a throw in one step does not skip the rest, and release is
     * still attempted last. The listener is removed first, so events raised by stop do not reach
     * it.
     */
    public static final void releasePlayer(MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(mediaPlayer, "p");
        try {
            mediaPlayer.setEventListener((org.videolan.libvlc.MediaPlayer.EventListener)null);
        } catch (Throwable th) {
        }

        try {
            mediaPlayer.stop();
        } catch (Throwable th2) {
        }

        try {
            // Views are detached only when they are attached, and always before release.
            boolean viewsAttached = mediaPlayer.getVLCVout().areViewsAttached();
            if(viewsAttached) {
                mediaPlayer.getVLCVout().detachViews();
            }
        } catch (Throwable th3) {
        }

        try {
            mediaPlayer.release();
        } catch (Throwable th4) {
        }

    }

}
