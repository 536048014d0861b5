package app.tasks;

import app.task.t0_2;

import android.view.View;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.video.VideoEventDispatcher;
import androidx.media3.exoplayer.video.n0_2;

import com.evvirix.tv.PlayerActivity;

/**
 * Posted task, picked by h. Kind 1 moves PlayerActivity's scrub marker and bubble to a seek
 * position; kind 0 reports a rendered video output to the player's analytics (posted by VideoEventDispatcher).
 */
public final class ScrubMarkerTask implements Runnable {

    public final int h;

    public final Object j;

    public final Object k;

    public final long i;

    /**
     * With type 0, first is a VideoEventDispatcher, second the output and value its time. Any other type expects
     * the activity, a Long position, and the length the position is divided by.
     */
    public ScrubMarkerTask(Object first, Object second, long value, int type) {
        this.h = type;
        this.j = first;
        this.k = second;
        this.i = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.h) {
            case 0: {
                n0_2 listener = ((VideoEventDispatcher) this.j).b;
                e0.f0_2 player = ((e0.z_2) listener).a;
                f0.i_2 collector = player.r;
                AnalyticsListener.EventTime eventTime = collector.S();
                collector.T(eventTime, 26, new a4.i_2(eventTime, this.k, this.i));
                // Event 26 reaches player.m only while k is still the same object as player.V.
                if (player.V == this.k) {
                    player.m.sendEvent(26, new t0_2(5));
                }
                return;
            }
            default: {
                // Moves the scrub marker and bubble along the progress line.
                PlayerActivity activity = (PlayerActivity) this.j;
                Long position = (Long) this.k;
                View line = activity.progressLine;
                // If progressLine is unset, r4.f_2.g gets its name and the task never returns
                // normally.
                if (line == null) {
                    r4.f_2.g("progressLine");
                    throw null;
                }
                float left = line.getLeft();
                View sameLine = activity.progressLine;
                if (sameLine == null) {
                    r4.f_2.g("progressLine");
                    throw null;
                }
                float width = sameLine.getWidth();
                // The ratio is passed through s4.f_2.b with 0 and 1. For example, left 100, width
                // 800 and position 30000 of 60000 give markerX 500.
                float markerX = left + (s4.f_2.b((float) position / this.i, 0.0f, 1.0f) * width);
                View marker = activity.scrubMarker;
                if (marker == null) {
                    r4.f_2.g("scrubMarker");
                    throw null;
                }
                // Centres the marker on markerX.
                marker.setTranslationX(markerX - (marker.getWidth() / 2.0f));
                View bubble = activity.scrubBubble;
                if (bubble == null) {
                    r4.f_2.g("scrubBubble");
                    throw null;
                }
                float bubbleWidth = bubble.getWidth();
                View sameBubble = activity.scrubBubble;
                if (sameBubble == null) {
                    r4.f_2.g("scrubBubble");
                    throw null;
                }
                // Centres the bubble on the marker, bounded by the line's ends. Math.max keeps the
                // upper bound from falling below left when the bubble is wider than the line. For
                // example, left 100, width 800 and bubble 120 allow 100..780, so markerX 500 gives
                // 440.
                sameBubble.setTranslationX(s4.f_2.b(markerX - (bubbleWidth / 2.0f), left, Math.max(left, (width + left) - bubbleWidth)));
                return;
            }
        }
    }
}
