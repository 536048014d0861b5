/*
 * Media3 analytics listener that copies decoder and format details from a PlayerActivity's player
 * into fields on that activity and calls refreshInfoIfPlaying after each. Bandwidth estimates also
 * feed the activity's StreamQualityMonitor, when it exists, with timestamped samples trimmed to
 * the last two minutes. Size changes, errors, state changes, load errors and several other
 * callbacks are overridden with empty bodies.
 */
package app.ui2;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.evvirix.tv.PlayerActivity;

import java.io.IOException;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public final class PlayerEventListener implements AnalyticsListener {

    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // AnalyticsListener
    public final void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
    }

    @Override // AnalyticsListener
    public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
    }

    @Override // AnalyticsListener
    public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        r4.f_2.e(decoderName, "decoderName");
        // The audio decoder name is not stored; this callback only triggers a refresh.
        PlayerActivity.refreshInfoIfPlaying(this.activity);
    }

    @Override // AnalyticsListener
    public final void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
    }

    @Override // AnalyticsListener
    public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData counters, IOException error, boolean wasCanceled) {
    }

    @Override // AnalyticsListener
    public final void onVideoEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters event) {
    }

    @Override // AnalyticsListener
    public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        r4.f_2.e(format, "format");
        PlayerActivity playerActivity = this.activity;
        // Stored before the refresh so refreshInfoIfPlaying sees the new video format.
        playerActivity.videoFormat = format;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // AnalyticsListener
    public final void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        r4.f_2.e(format, "format");
        PlayerActivity playerActivity = this.activity;
        // Same order as the video case: store first, then refresh.
        playerActivity.audioFormat = format;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // AnalyticsListener
    public final void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int loadTimeMs, long bytesLoaded, long bitrateEstimate) {
        PlayerActivity playerActivity = this.activity;
        // The latest estimate is always stored, even when the monitor is absent or not running.
        playerActivity.bitrate = bitrateEstimate;
        StreamQualityMonitor streamQualityMonitor = playerActivity.streamMonitor;
        if (streamQualityMonitor != null) {
            ArrayList samples = streamQualityMonitor.throughputSamples;
            // Samples are recorded only while the monitor runs and only for positive estimates.
            if (streamQualityMonitor.running && bitrateEstimate > 0) {
                // Built from the current wall-clock time in milliseconds and the estimate in bits
                // per second.
                samples.add(new d4.c_2(Long.valueOf(System.currentTimeMillis()), Long.valueOf(bitrateEstimate)));
                // Keep only the samples of the last two minutes
                CollectionsKt.removeAll(samples, new CutoffFilter(System.currentTimeMillis() - 120000));
                // Marks the monitor as having new samples to report.
                streamQualityMonitor.reportPending = true;
            }
        }
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // AnalyticsListener
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        r4.f_2.e(decoderName, "decoderName");
        PlayerActivity playerActivity = this.activity;
        // Stores the video decoder name in channelNote, then refreshes.
        playerActivity.channelNote = decoderName;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // AnalyticsListener
    public final void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData counters) {
    }

    @Override // AnalyticsListener
    public final void onEvents(Player player, AnalyticsListener.Events events) {
    }
}
