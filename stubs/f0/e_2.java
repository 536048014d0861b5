// Stand-in for an R8 lambda group of DefaultAnalyticsCollector's ListenerSet.Event lambdas (short name
// f0.e_2): kind 0 = onVideoInputFormatChanged(eventTime, format, evaluation), kind 1 =
// onAudioInputFormatChanged(eventTime, format, evaluation).
package f0;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * Replays one captured input-format change on an AnalyticsListener; only kind 0 reaches the video
 * callback, and every other kind, not only 1, takes the audio one.
 */
public final class e_2 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;
    public final int kind;

    public e_2(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation evaluation, int kind) {
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = evaluation;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        switch (kind) {
            case 0:
                ((AnalyticsListener) listener).onVideoInputFormatChanged(eventTime, format, evaluation);
                return;
            default:
                ((AnalyticsListener) listener).onAudioInputFormatChanged(eventTime, format, evaluation);
                return;
        }
    }
}
