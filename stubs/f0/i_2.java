// Alias of androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector (short name f0.i_2), with the
// members the app's copies of its event lambdas use: S() = generateCurrentPlayerMediaPeriodEventTime
// (the reading-period event time), P(id) = generateEventTime for a media period, T(eventTime, id, event)
// = sendEvent; d = mediaPeriodQueueTracker (f0.h_2), g = player.
package f0;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaSource;

public class i_2 extends DefaultAnalyticsCollector {
    public final h_2 d = new h_2(new Timeline.Period());
    public Player g;

    public i_2(Clock clock) {
        super(clock);
    }

    public final AnalyticsListener.EventTime S() {
        return generateCurrentPlayerMediaPeriodEventTime();
    }

    public final AnalyticsListener.EventTime P(MediaSource.MediaPeriodId mediaPeriodId) {
        Timeline timeline = g != null ? g.getCurrentTimeline() : Timeline.EMPTY;
        int windowIndex = g != null ? g.getCurrentMediaItemIndex() : 0;
        return generateEventTime(timeline, windowIndex, mediaPeriodId);
    }

    public final void T(AnalyticsListener.EventTime eventTime, int eventFlag, ListenerSet.Event event) {
        sendEvent(eventTime, eventFlag, event);
    }
}
