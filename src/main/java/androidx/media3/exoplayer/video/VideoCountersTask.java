/*
 * Runs on the dispatcher's handler and logs a DecoderCounters object through the player's
 * analytics collector r with collector.T. Field h picks the branch. 0 logs event 1015 with an
 * event time from collector.S(). Any other value logs event 1020 with an event time from
 * collector.P on the tracker's e period.
 */
package androidx.media3.exoplayer.video;

import app.task.t0_2;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * Posted by VideoEventDispatcher: reports the video renderer's decoder counters to the player's
 * analytics (enabled or disabled).
 */
public final class VideoCountersTask implements Runnable {

    /**
     * Selects the branch in run; only 0 is handled apart, and every other value takes the default
     * branch.
     */
    public final int h;

    public final VideoEventDispatcher i;

    public final DecoderCounters j;

    /**
     * VideoEventDispatcher.a builds this with type 1, so that path always takes the default
     * branch.
     */
    public VideoCountersTask(VideoEventDispatcher dispatcher, DecoderCounters counters, int type) {
        this.h = type;
        this.i = dispatcher;
        this.j = counters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.h) {
            case 0: {
                VideoEventDispatcher dispatcher = this.i;
                DecoderCounters counters = this.j;
                n0_2 listener = dispatcher.b;
                f0.i_2 collector = ((e0.z_2) listener).a.r;
                AnalyticsListener.EventTime eventTime = collector.S();
                collector.T(eventTime, 1015, new t0_2(eventTime, counters, 29));
                break;
            }
            default: {
                VideoEventDispatcher dispatcher = this.i;
                DecoderCounters counters = this.j;
                synchronized (counters) {
                }
                n0_2 listener = dispatcher.b;
                e0.f0_2 player = ((e0.z_2) listener).a;
                f0.i_2 collector = player.r;
                AnalyticsListener.EventTime eventTime = collector.P((MediaSource.MediaPeriodId) collector.d.e);
                collector.T(eventTime, 1020, new a4.i_2((Object) eventTime, (Object) counters, 14));
                // player.T is cleared only after event 1020 is logged. Kind 0 of PostedTask is what sets
                // it.
                player.T = null;
                break;
            }
        }
    }
}
