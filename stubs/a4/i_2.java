// Stand-in for an R8 lambda group of DefaultAnalyticsCollector's ListenerSet.Event lambdas (short name
// a4.i_2): (eventTime, output, renderTimeMs) = onRenderedFirstFrame (event 26); (eventTime, counters, 14) =
// onVideoDisabled (event 1020).
package a4;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class i_2 implements ListenerSet.Event {
    public static final int RENDERED_FIRST_FRAME = -1;

    public final Object eventTime;
    public final Object value;
    public final long time;
    public final int kind;

    public i_2(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        this.eventTime = eventTime;
        this.value = output;
        this.time = renderTimeMs;
        this.kind = RENDERED_FIRST_FRAME;
    }

    public i_2(Object eventTime, Object value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
        this.time = 0L;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        AnalyticsListener.EventTime time = (AnalyticsListener.EventTime) eventTime;
        switch (kind) {
            case 14:
                analyticsListener.onVideoDisabled(time, (DecoderCounters) value);
                return;
            default:
                analyticsListener.onRenderedFirstFrame(time, value, this.time);
                return;
        }
    }
}
