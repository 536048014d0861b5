// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl.ComponentListener (short name e0.z_2), the video
// and audio renderer event listener of the player: a = the player (ExoPlayerImpl state, e0.f0_2).
package e0;

public class z_2 implements androidx.media3.exoplayer.video.n0_2, androidx.media3.exoplayer.audio.AudioRendererEventListener {
    public final f0_2 a;

    public z_2(f0_2 a) {
        this.a = a;
    }
}
