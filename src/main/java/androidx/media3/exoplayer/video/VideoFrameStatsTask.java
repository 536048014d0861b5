/*
 * Logs one of two video statistics events through the player's analytics collector, with an event
 * time from collector.P on the tracker's e period. The constructor chosen by argument order fixes
 * h: (int, long) gives 0 and event 1018, and (long, int) gives 1 and event 1021.
 */
package androidx.media3.exoplayer.video;

import app.task.t0_2;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource;

public final class VideoFrameStatsTask implements Runnable {

    public final int h;

    public final VideoEventDispatcher i;

    public final int k;

    public final long j;

    public VideoFrameStatsTask(VideoEventDispatcher dispatcher, int k, long j) {
        this.h = 0;
        this.i = dispatcher;
        this.k = k;
        this.j = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.h) {
            case 0: {
                n0_2 listener = this.i.b;
                f0.i_2 collector = ((e0.z_2) listener).a.r;
                AnalyticsListener.EventTime eventTime = collector.P((MediaSource.MediaPeriodId) collector.d.e);
                collector.T(eventTime, 1018, new t0_2(eventTime, this.k, this.j));
                return;
            }
            default: {
                n0_2 listener = this.i.b;
                f0.i_2 collector = ((e0.z_2) listener).a.r;
                AnalyticsListener.EventTime eventTime = collector.P((MediaSource.MediaPeriodId) collector.d.e);
                collector.T(eventTime, 1021, new t0_2(eventTime, this.j, this.k));
                return;
            }
        }
    }

    /**
     * The long comes first here, so a call with an int and a long picks between the two
     * constructors by argument order alone.
     */
    public VideoFrameStatsTask(VideoEventDispatcher dispatcher, long j, int k) {
        this.h = 1;
        this.i = dispatcher;
        this.j = j;
        this.k = k;
    }
}
