// Stand-in for the private statics of androidx.media3.exoplayer.audio.DefaultAudioSink (short name
// g0.o0_2) that the audio-track release job uses: t = releaseExecutorLock, u = releaseExecutor,
// v = pendingReleaseCount.
package g0;

import java.util.concurrent.ExecutorService;

public final class o0_2 {
    public static final Object t = new Object();
    public static ExecutorService u;
    public static int v;

    private o0_2() {
    }
}
