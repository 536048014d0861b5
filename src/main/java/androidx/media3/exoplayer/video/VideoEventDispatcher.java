/*
 * Posts decoder counters, a rendered output and a video size as tasks on handler a. When a is
 * null, every method returns without posting anything. The constructor arranges that whenever
 * listener b is null.
 */
package androidx.media3.exoplayer.video;

import app.tasks.ScrubMarkerTask;

import android.os.Handler;
import android.os.SystemClock;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;

/**
 * Hands a video renderer's events to its listener (b) on the listener's handler (a), as media3's
 * VideoRendererEventListener.EventDispatcher does.
 */
public final class VideoEventDispatcher {

    public final Handler a;

    public final n0_2 b;

    public VideoEventDispatcher(Handler handler, n0_2 listener) {
        if (listener != null) {
            // A null handler with a non-null listener throws NullPointerException here, at
            // construction, rather than on the first post.
            handler.getClass();
        } else {
            handler = null;
        }
        this.a = handler;
        this.b = listener;
    }

    public final void a(DecoderCounters counters) {
        synchronized (counters) {
        }
        Handler handler = this.a;
        if (handler != null) {
            handler.post(new VideoCountersTask(this, counters, 1));
        }
    }

    public final void b(Object output) {
        Handler handler = this.a;
        if (handler != null) {
            // The time is taken when the task is posted, not when it runs.
            handler.post(new ScrubMarkerTask(this, output, SystemClock.elapsedRealtime(), 0));
        }
    }

    public final void c(VideoSize videoSize) {
        Handler handler = this.a;
        if (handler != null) {
            handler.post(new a0.c_2(this, videoSize, 9));
        }
    }
}
