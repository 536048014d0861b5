// Stand-in for the private state of androidx.media3.exoplayer.ExoPlayerImpl (short name e0.f0_2) that the
// app's copies of media3 event lambdas read and write: r = analyticsCollector, T = videoFormat,
// U = audioFormat, V = videoOutput, S = mediaMetadata, m = listeners (Player.Listener set).
package e0;

import android.os.Looper;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

public class f0_2 {
    public final f0.i_2 r;
    public Format T;
    public Format U;
    public Object V;
    public MediaMetadata S = MediaMetadata.EMPTY;
    public final ListenerSet m;

    public f0_2(f0.i_2 analyticsCollector, Looper looper) {
        this.r = analyticsCollector;
        this.m = new ListenerSet(looper, Clock.DEFAULT, (listener, flags) -> { });
    }
}
