// Stand-in for an R8 Runnable lambda group of media3 code (short name a0.a0_2): kind 8 = the post of
// DefaultAudioSink's released-audio-track notice to its AudioSink.Listener (onAudioTrackReleased; R8
// dropped the track configuration, so none is passed); other kinds run the wrapped Runnable (the
// PlayerView "invalidate" step handed to SurfaceSyncGroupCompatV34).
package a0;

import androidx.media3.exoplayer.audio.AudioSink;

public final class a0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public a0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ((AudioSink.Listener) target).onAudioTrackReleased(null);
                return;
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
