// Stand-in for an R8 lambda group of media3 ListenerSet.Event lambdas (short name app.task.t0_2):
// (eventTime, droppedFrames, elapsedMs) = AnalyticsListener.onDroppedVideoFrames (event 1018);
// (eventTime, totalProcessingOffsetUs, frameCount) = onVideoFrameProcessingOffset (event 1021);
// (eventTime, counters, 29) = onVideoEnabled (event 1015); (5) = Player.Listener.onRenderedFirstFrame.
package app.task;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class t0_2 implements ListenerSet.Event {
    private static final int DROPPED_FRAMES = 0;
    private static final int PROCESSING_OFFSET = 1;

    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Object value;
    public final int count;
    public final long time;

    public t0_2(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        this.kind = DROPPED_FRAMES;
        this.eventTime = eventTime;
        this.value = null;
        this.count = droppedFrames;
        this.time = elapsedMs;
    }

    public t0_2(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        this.kind = PROCESSING_OFFSET;
        this.eventTime = eventTime;
        this.value = null;
        this.count = frameCount;
        this.time = totalProcessingOffsetUs;
    }

    public t0_2(AnalyticsListener.EventTime eventTime, DecoderCounters counters, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.value = counters;
        this.count = 0;
        this.time = 0L;
    }

    public t0_2(int kind) {
        this.kind = kind;
        this.eventTime = null;
        this.value = null;
        this.count = 0;
        this.time = 0L;
    }

    @Override
    public void invoke(Object listener) {
        switch (kind) {
            case DROPPED_FRAMES:
                ((AnalyticsListener) listener).onDroppedVideoFrames(eventTime, count, time);
                return;
            case PROCESSING_OFFSET:
                ((AnalyticsListener) listener).onVideoFrameProcessingOffset(eventTime, time, count);
                return;
            case 5:
                ((Player.Listener) listener).onRenderedFirstFrame();
                return;
            default:
                ((AnalyticsListener) listener).onVideoEnabled(eventTime, (DecoderCounters) value);
                return;
        }
    }
}
