// Stand-in for androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher (short name
// g0.z_2; its listener field is private in media3): b = listener.
package g0;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class z_2 {
    public final AudioRendererEventListener b;

    public z_2(AudioRendererEventListener b) {
        this.b = b;
    }
}
