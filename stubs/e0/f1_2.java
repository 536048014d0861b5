// Stand-in for androidx.media3.exoplayer.MediaSourceList.ForwardingEventListener (short name e0.f1_2):
// b = the outer MediaSourceList, whose h is its AnalyticsCollector.
package e0;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class f1_2 {
    /** The outer MediaSourceList's state used here: h = eventListener (the analytics collector). */
    public static final class MediaSourceList {
        public final AnalyticsCollector h;

        public MediaSourceList(AnalyticsCollector h) {
            this.h = h;
        }
    }

    public final MediaSourceList b;

    public f1_2(MediaSourceList b) {
        this.b = b;
    }
}
