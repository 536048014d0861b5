// Stand-in for androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector.MediaPeriodQueueTracker
// (package-private in media3; short name f0.h_2): a = period, b = mediaPeriodQueue,
// d = currentPlayerMediaPeriod, e = playingMediaPeriod, f = readingMediaPeriod, c = mediaPeriodTimelines;
// b(...) = findCurrentPlayerMediaPeriodInQueue, d(timeline) = updateMediaPeriodTimelines.
package f0;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * Matching and timeline mapping follow media3, but in this stub the queue and period fields are
 * only set from outside, whereas media3's tracker sets them itself in its queue, timeline and
 * position-discontinuity callbacks before remapping.
 */
public final class h_2 {
    public final Timeline.Period a;
    public ImmutableList b = ImmutableList.of();
    public ImmutableMap c = ImmutableMap.of();
    public MediaSource.MediaPeriodId d;
    public MediaSource.MediaPeriodId e;
    public MediaSource.MediaPeriodId f;

    public h_2(Timeline.Period period) {
        this.a = period;
    }

    public static MediaSource.MediaPeriodId b(Player player, ImmutableList queue, MediaSource.MediaPeriodId playingPeriod, Timeline.Period period) {
        Timeline timeline = player.getCurrentTimeline();
        int periodIndex = player.getCurrentPeriodIndex();
        Object periodUid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(periodIndex);
        int adGroupIndex = player.isPlayingAd() || timeline.isEmpty() ? -1
                : timeline.getPeriod(periodIndex, period).getAdGroupIndexAfterPositionUs(
                        Util.msToUs(player.getCurrentPosition()) - period.getPositionInWindowUs());
        for (int i = 0; i < queue.size(); i++) {
            MediaSource.MediaPeriodId id = (MediaSource.MediaPeriodId) queue.get(i);
            if (matches(id, periodUid, player.isPlayingAd(), player.getCurrentAdGroupIndex(), player.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
                return id;
            }
        }
        if (queue.isEmpty() && playingPeriod != null
                && matches(playingPeriod, periodUid, player.isPlayingAd(), player.getCurrentAdGroupIndex(), player.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
            return playingPeriod;
        }
        return null;
    }

    private static boolean matches(MediaSource.MediaPeriodId id, Object periodUid, boolean isPlayingAd, int playingAdGroupIndex, int playingAdIndexInAdGroup, int nextAdGroupIndex) {
        if (!id.periodUid.equals(periodUid)) {
            return false;
        }
        return (isPlayingAd && id.adGroupIndex == playingAdGroupIndex && id.adIndexInAdGroup == playingAdIndexInAdGroup)
                || (!isPlayingAd && id.adGroupIndex == -1 && id.nextAdGroupIndex == nextAdGroupIndex);
    }

    /** Maps each tracked media period to the timeline it belongs to. */
    public void d(Timeline preferredTimeline) {
        ImmutableMap.Builder builder = ImmutableMap.builder();
        if (b.isEmpty()) {
            add(builder, e, preferredTimeline);
            if (f != null && !f.equals(e)) {
                add(builder, f, preferredTimeline);
            }
            if (d != null && !d.equals(e) && !d.equals(f)) {
                add(builder, d, preferredTimeline);
            }
        } else {
            for (int i = 0; i < b.size(); i++) {
                add(builder, (MediaSource.MediaPeriodId) b.get(i), preferredTimeline);
            }
            if (!b.contains(d)) {
                add(builder, d, preferredTimeline);
            }
        }
        c = builder.buildOrThrow();
    }

    private void add(ImmutableMap.Builder builder, MediaSource.MediaPeriodId id, Timeline timeline) {
        if (id == null) {
            return;
        }
        if (timeline.getIndexOfPeriod(id.periodUid) != -1) {
            builder.put(id, timeline);
        } else {
            Timeline known = (Timeline) c.get(id);
            if (known != null) {
                builder.put(id, known);
            }
        }
    }
}
