// Stand-in for the private state of androidx.media3.exoplayer.video.VideoFrameReleaseControl (same-package
// short name z_2) that the app's copy of OnFrameRenderedListenerV23 (FrameRenderedListener) writes: e = firstFrameState
// (3 = first frame rendered), l = clock, g = lastReleaseRealtimeUs.
package androidx.media3.exoplayer.video;

import androidx.media3.common.util.Clock;

public final class z_2 {
    public int e;
    public Clock l = Clock.DEFAULT;
    public long g;
}
