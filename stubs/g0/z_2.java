// Stand-in for androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher (short name
// g0.z_2; its listener field is private in media3): b = listener.
package g0;

public final class z_2 {
    public final a0_2 b;

    public z_2(a0_2 b) {
        this.b = b;
    }
}
