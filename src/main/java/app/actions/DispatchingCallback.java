/*
 * One object can stand in for many callback interfaces. The int switching, fixed at construction,
 * picks the behavior, and context holds the single object that behavior needs, cast on use. The
 * behaviors cover the always-on VPN trigger, building track entries, media3 player and analytics
 * listener events, SEI caption parsing, collecting cues, mapping FLAC seek times, releasing
 * decoder buffers, a character search and several UI actions. Callers must pair each variant with
 * a target of the matching type, or the cast throws ClassCastException.
 */
package app.actions;

import app.task.w0_2;

import app.ui2.SettingsAction;
import app.ui2.SpeedTestPhase;
import app.ui2.TokenRefresher;
import app.ui2.VideoLayoutTask;
import app.ui2.UpdateCard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;
import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.decoder.av1.Gav1Decoder;
import androidx.media3.decoder.mpegh.MpeghDecoder;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.CeaUtil;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CueEncoder;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.SeriesDetailActivity;
import com.wireguard.android.backend.GoBackend;

import e0.z_2;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

import org.videolan.libvlc.interfaces.IVLCVout;
import kotlin.text.CharsKt;


public final class DispatchingCallback implements GoBackend.AlwaysOnCallback, DecoderOutputBuffer.Owner, x0.g_2, ListenerSet.Event, ReorderingSeiMessageQueue.SeiConsumer, Consumer,
        t0.m_2, kotlin.jvm.functions.Function2, kotlin.jvm.functions.Function0, IVLCVout.OnNewVideoLayoutListener {
    /**
     * The variant key: each interface method switches on it, and unmatched values fall to that
     * method's default branch.
     */
    public final int switching;
    public final Object context;

    public DispatchingCallback(int variant, Object target) {
        this.switching = variant;
        this.context = target;
    }

    /**
     * Fixes the variant at 15, which ListenerSet dispatch treats as a no-op; eventTime and time
     * are not kept.
     */
    public DispatchingCallback(AnalyticsListener.EventTime eventTime, Object target, long time) {
        this.switching = 15;
        this.context = target;
    }

    /**
     * Fixes the variant at 16 and keeps only mediaLoadData, so the default listener branch reports
     * a load error that carries just that data.
     */
    public DispatchingCallback(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        this.switching = 16;
        this.context = mediaLoadData;
    }

    /**
     * owner is not stored; only target and variant are kept.
     */
    public DispatchingCallback(Object owner, Object target, int variant) {
        this.switching = variant;
        this.context = target;
    }

    @Override // com.wireguard.android.backend.GoBackend.AlwaysOnCallback
    public final void alwaysOnTriggered() {
        // Restores the profile on a new thread so this callback returns at once; the target must
        // be a Context.
        new Thread(new BackgroundTask((Context) this.context, 0)).start();
    }

    @Override // t0.m_2
    public final List create(int groupIndex, TrackGroup group, int[] support) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.context;
        ImmutableList.Builder builder = ImmutableList.builder();
        // Emits one t0.h_2 per track, pairing the track index with its support entry, so support
        // needs at least group.length values.
        for (int track = 0; track < group.length; track++) {
            builder.add(new t0.h_2(groupIndex, group, track, parameters, support[track]));
        }
        return builder.build();
    }

    @Override // Function0
    public final Object invoke() {
        int variant = this.switching;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (variant) {
            case 25:
                String renewCode = (String) this.context;
                // Builds the renewal link from the normalized API base. When the base carries the
                // /api/v1 path, it is cut back past that path before /renew and the URL-encoded
                // code are appended.
                String baseUrl = x4.k_2.a0(x4.k_2.Y("https://app.example/api/v1").toString(), '/');
                if (x4.s_2.y(baseUrl, "/api/v1", true)) {
                    baseUrl = x4.k_2.a0(x4.k_2.F(7, baseUrl), '/');
                }
                String encodedCode = Uri.encode(renewCode);
                String activeToken = TokenRefresher.activeToken();
                // The short parameter is added only when TokenRefresher has an active token, and
                // that token is URL-encoded like the code.
                String shortParam = activeToken != null ? a0.g_2.A("&short=", Uri.encode(activeToken)) : null;
                return baseUrl + "/renew?code=" + encodedCode + (shortParam == null ? "" : shortParam);
            case 27:
                Activity seriesActivity = (SeriesDetailActivity) this.context;
                seriesActivity.finish();
                return unit;
            case 28:
                SettingsAction settingsAction = (SettingsAction) this.context;
                // Reports the LATENCY phase to the settings action with a starting value of 0.0.
                Double initialValue = 0.0;
                settingsAction.report(SpeedTestPhase.LATENCY, initialValue);
                return unit;
            default:
                ((UpdateCard) this.context).activity.finishAffinity();
                return unit;
        }
    }

    @Override // ListenerSet.Event
    public final void invoke(Object listener) {
        // Each branch forwards the stored payload to the matching listener callback; the analytics
        // branches pass null for the event time.
        switch (this.switching) {
            case 4:
                ((Player.Listener) listener).onMediaMetadataChanged((MediaMetadata) this.context);
                return;
            case 5:
                ((Player.Listener) listener).onAudioAttributesChanged((AudioAttributes) this.context);
                return;
            case 6:
                ((Player.Listener) listener).onTrackSelectionParametersChanged((TrackSelectionParameters) this.context);
                return;
            case 7:
                ((Player.Listener) listener).onCues((CueGroup) this.context);
                return;
            case 8:
                ((Player.Listener) listener).onMediaMetadataChanged(((z_2) this.context).a.S);
                return;
            case 9:
                ((Player.Listener) listener).onMetadata((Metadata) this.context);
                return;
            case 13:
                ((AnalyticsListener) listener).onPlayerError(null, (PlaybackException) this.context);
                return;
            case 14:
                ((AnalyticsListener) listener).onVideoEnabled(null, (DecoderCounters) this.context);
                return;
            case 15:
                // no listener callback for this event
                return;
            default:
                ((AnalyticsListener) listener).onLoadError(null, null, (MediaLoadData) this.context, null, false);
                return;
        }
    }

    @Override // Function2
    public final Object invoke(Object receiver, Object start) {
        // Searches receiver from the start index for the first character equal to any character in
        // the stored array. Returns a d4.c_2 built from that index and 1, or null when nothing
        // matches.
        char[] chars = (char[]) this.context;
        CharSequence sequence = (CharSequence) receiver;
        int index = (Integer) start;
        search: {
            // A single search character in a String goes through String.indexOf, which treats a
            // negative start as 0 and returns -1 past the end; for example ['/'] in "a/b" from 0
            // gives 1.
            if (chars.length == 1 && sequence instanceof String) {
                int length = chars.length;
                if (length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                if (length != 1) {
                    throw new IllegalArgumentException("Array has more than one element.");
                }
                index = ((String) sequence).indexOf(chars[0], index);
            } else {
                // The general path clamps a negative start to 0 and compares case-sensitively,
                // because CharsKt.equals is called with ignoreCase false.
                if (index < 0) {
                    index = 0;
                }
                int lastIndex = x4.k_2.G(sequence);
                if (index <= lastIndex) {
                    while (true) {
                        char charAt = sequence.charAt(index);
                        for (char candidate : chars) {
                            if (CharsKt.equals(candidate, charAt, false)) {
                                // Leaves the labelled block with index still at the match, which
                                // skips the -1 assignment; for example chars ['x','b'] in "abxb"
                                // from 0 stop at 1 on 'b'.
                                break search;
                            }
                        }
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                }
                // Reached when the scan passes the last index, or when start already lies beyond
                // it.
                index = -1;
            }
        }
        if (index < 0) {
            return null;
        }
        return new d4.c_2(Integer.valueOf(index), 1);
    }

    @Override // ReorderingSeiMessageQueue.SeiConsumer
    public final void consume(long timeUs, ParsableByteArray data) {
        switch (this.switching) {
            // Variant 11 parses a whole SEI message for CEA-608/708 caption data, while other
            // variants treat the payload as cc_data alone. Both write to the stored e2.c0_2's
            // field c.
            case 11:
                CeaUtil.consume(timeUs, data, ((e2.c0_2) this.context).c);
                return;
            default:
                CeaUtil.consumeCcData(timeUs, data, ((e2.c0_2) this.context).c);
                return;
        }
    }

    @Override // Consumer
    public final void accept(Object value) {
        switch (this.switching) {
            case 18:
                ((j0.m_2) value).a((MediaLoadData) this.context);
                return;
            case 21:
                // Variant 21 encodes each cue batch with CueEncoder and stores it, with its start
                // time, in the owner's c list.
                u1.h_2 owner = (u1.h_2) this.context;
                CuesWithTiming cues = (CuesWithTiming) value;
                u1.g_2 entry = new u1.g_2(cues.startTimeUs, new CueEncoder().encode(cues.cues, cues.durationUs));
                owner.c.add(entry);
                long threshold = owner.j;
                // -9223372036854775807L is media3's C.TIME_UNSET. With no threshold set, every
                // entry goes on to owner.g; otherwise only entries ending at or after owner.j do.
                if (threshold == -9223372036854775807L || cues.endTimeUs >= threshold) {
                    owner.g(entry);
                }
                return;
            default:
                ((ImmutableList.Builder) this.context).add((CuesWithTiming) value);
                return;
        }
    }

    @Override // x0.g_2
    public final long timeUsToTargetTime(long timeUs) {
        FlacStreamMetadata seekSource = (FlacStreamMetadata) this.context;
        // Scales microseconds by seekSource.sampleRate per second, then clamps the result to the range
        // 0 to totalSamples-1. For example, 2,500,000 µs with sampleRate = 100 gives 250.
        return w0_2.j(timeUs * seekSource.sampleRate / 1000000L, 0L, seekSource.totalSamples - 1L);
    }

    @Override // androidx.media3.decoder.DecoderOutputBuffer.Owner
    public final void releaseOutputBuffer(DecoderOutputBuffer buffer) {
        // Variant 1 hands video buffers back to the AV1 decoder and variant 2 hands audio buffers
        // to MpeghDecoder.b; other variants recycle subtitle buffers.
        switch (this.switching) {
            case 1:
                ((Gav1Decoder) this.context).releaseOutputBuffer((VideoDecoderOutputBuffer) buffer);
                return;
            case 2:
                MpeghDecoder.b((MpeghDecoder) this.context, (SimpleDecoderOutputBuffer) buffer);
                return;
            default:
                v1.i_2 decoder = (v1.i_2) this.context;
                SubtitleOutputBuffer outputBuffer = (v1.h_2) buffer;
                // Clearing the buffer before it returns to the decoder's b collection keeps its
                // previous contents out of its next use.
                outputBuffer.clear();
                decoder.b.add(outputBuffer);
                return;
        }
    }

    @Override // org.videolan.libvlc.interfaces.IVLCVout.OnNewVideoLayoutListener
    public final void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        LibVlcFallbackActivity fallbackActivity = (LibVlcFallbackActivity) this.context;
        // All layout arguments are ignored. runOnUiThread runs VideoLayoutTask variant 4 at once
        // when called on the UI thread, and posts it there from any other thread.
        fallbackActivity.runOnUiThread(new VideoLayoutTask(fallbackActivity, 4));
    }
}
