/*
 * Receives the codec's frame-rendered callbacks on a Handler and applies each one to the renderer
 * it was built with. The constructor registers this object and its handler with the codec.
 * handleMessage accepts only message 0, rebuilds the 64-bit presentation time from arg1 and arg2,
 * and calls a. a then updates the renderer's state and counters and reports size changes and the
 * first frame through the renderer's VideoEventDispatcher.
 */
package androidx.media3.exoplayer.video;

import app.task.w0_2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlaybackException;

/**
 * The codec's frame-rendered callback of a tunnelled video renderer (media3's
 * OnFrameRenderedListenerV23): each rendered frame updates the renderer's state and reports size
 * changes and the first frame through its VideoEventDispatcher.
 */
public final class FrameRenderedListener implements android.os.Handler.Callback {

    public final m_2 i;

    public final Handler h;

    public FrameRenderedListener(m_2 renderer, n0.l_2 codec) {
        this.i = renderer;
        Handler handler = w0_2.p(this);
        this.h = handler;
        codec.i(this, handler);
    }

    public final void a(long timeUs) {
        m_2 renderer = this.i;
        VideoEventDispatcher dispatcher = renderer.B0;
        // Returns unless this object is still renderer.m1 and renderer.D is non-null, so any
        // listener other than m1 does nothing.
        if (this != renderer.m1 || renderer.D == null) {
            return;
        }
        // Long.MAX_VALUE marks the end of the stream.
        if (timeUs == Long.MAX_VALUE) {
            renderer.m0 = true;
            return;
        }
        try {
            renderer.W(timeUs);
            VideoSize videoSize = renderer.h1;
            // A size is reported only when it is known and differs from the last reported i1, so a
            // run of frames of one size sends one event.
            if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(renderer.i1)) {
                renderer.i1 = videoSize;
                dispatcher.c(videoSize);
            }
            renderer.o0.renderedOutputBufferCount++;
            z_2 releaseControl = renderer.E0;
            // e is set to 3 on every frame, so the surface report below runs only when e held some
            // other value before.
            boolean firstFrame = releaseControl.e != 3;
            releaseControl.e = 3;
            ((androidx.media3.common.util.SystemClock) releaseControl.l).getClass();
            releaseControl.g = w0_2.T(SystemClock.elapsedRealtime());
            if (firstFrame) {
                Surface surface = renderer.R0;
                if (surface != null) {
                    dispatcher.b(surface);
                    renderer.U0 = true;
                }
            }
            renderer.onProcessedOutputBuffer(timeUs);
        } catch (ExoPlaybackException e) {
            renderer.n0_3 = e;
        }
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        int high = message.arg1;
        int low = message.arg2;
        // Rejoins the two 32-bit words: arg1 = 1 and arg2 = 5 give (1 << 32) | 5 = 4294967301.
        // Masking stops a negative arg2 from filling the high word with sign bits.
        a(((0 | (high & 4294967295L)) << 32) | (low & 4294967295L));
        return true;
    }
}
