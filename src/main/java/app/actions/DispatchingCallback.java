package app.actions;

import app.task.s_2;
import app.task.w0_2;

import app.ui2.SettingsAction;
import app.ui2.SpeedTestPhase;
import app.ui2.TokenRefresher;
import app.ui2.UiRunnable;
import app.ui2.UpdateCard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.decoder.av1.Gav1Decoder;
import androidx.media3.decoder.mpegh.MpeghDecoder;

import b0.x_2;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.SeriesDetailActivity;
import com.wireguard.android.backend.GoBackend;

import e0.z_2;

import java.io.IOException;
import java.util.NoSuchElementException;

import o3.d1_2;
import o3.f0_2;
import o3.j0_2;

import org.videolan.libvlc.interfaces.IVLCVout;

import q0.t_2;

import x.c0_2;
import x.e0_2;
import x.h0_2;
import x.l0_2;
import x.t0_2;
import x.x0_2;

/**
 * One class serves many unrelated callback interfaces. The variant number chosen at construction
 * selects the behaviour, and "context" holds the single object that variant needs.
 */
public final class DispatchingCallback implements GoBackend.AlwaysOnCallback, DecoderOutputBuffer.Owner, x0.g_2, s_2, x_2, a0.k_2,
        t0.m_2, q4.p_2, q4.a_2, IVLCVout.OnNewVideoLayoutListener {
    public final int switching;
    public final Object context;

    public DispatchingCallback(int variant, Object target) {
        this.switching = variant;
        this.context = target;
    }

    /**
     * Only the target is kept. The other arguments are accepted and ignored, and variant 15 makes
     * a() a no-op.
     */
    public DispatchingCallback(f0.a_2 eventTime, Object target, long time) {
        this.switching = 15;
        this.context = target;
    }

    /**
     * Only the media load data is kept, so a() with variant 16 falls to its default branch and
     * casts context to that type.
     */
    public DispatchingCallback(f0.a_2 eventTime, q0.o_2 loadEventInfo, t_2 mediaLoadData, IOException error, boolean wasCanceled) {
        this.switching = 16;
        this.context = mediaLoadData;
    }

    public DispatchingCallback(Object owner, Object target, int variant) {
        this.switching = variant;
        this.context = target;
    }

    @Override // com.wireguard.android.backend.GoBackend.AlwaysOnCallback
    public final void alwaysOnTriggered() {
        // Restoring the profile and connecting run on a new thread rather than inside the
        // backend's callback.
        new Thread(new BackgroundTask((Context) this.context, 0)).start();
    }

    @Override // t0.m_2
    public final d1_2 d(int groupIndex, t0_2 group, int[] support) {
        t0.k_2 parameters = (t0.k_2) this.context;
        f0_2 builder = j0_2.i();
        // Builds one entry per track in the group, so support must have at least group.a elements.
        for (int track = 0; track < group.a; track++) {
            builder.b(new t0.h_2(groupIndex, group, track, parameters, support[track]));
        }
        return builder.f();
    }

    @Override // q4.a_2
    public final Object b() {
        int variant = this.switching;
        d4.i_2 unit = d4.i_2.a;
        switch (variant) {
            case 25:
                String renewCode = (String) this.context;
                String baseUrl = x4.k_2.a0(x4.k_2.Y("https://app.example/api/v1").toString(), '/');
                if (x4.s_2.y(baseUrl, "/api/v1", true)) {
                    baseUrl = x4.k_2.a0(x4.k_2.F(7, baseUrl), '/');
                }
                // The code is percent-encoded, so "a b" is sent as "a%20b".
                String encodedCode = Uri.encode(renewCode);
                String activeToken = TokenRefresher.activeToken();
                // The short token is appended only when one is active.
                String shortParam = activeToken != null ? a0.g_2.A("&short=", Uri.encode(activeToken)) : null;
                return baseUrl + "/renew?code=" + encodedCode + (shortParam == null ? "" : shortParam);
            case 27:
                Activity seriesActivity = (SeriesDetailActivity) this.context;
                seriesActivity.finish();
                return unit;
            case 28:
                SettingsAction settingsAction = (SettingsAction) this.context;
                Double initialValue = 0.0;
                settingsAction.reportPhase(SpeedTestPhase.LATENCY, initialValue);
                return unit;
            default:
                ((UpdateCard) this.context).activity.finishAffinity();
                return unit;
        }
    }

    @Override // a0.s_2
    public final void a(Object listener) {
        switch (this.switching) {
            case 4:
                ((l0_2) listener).A((c0_2) this.context);
                return;
            case 5:
                ((l0_2) listener).q((x.e_2) this.context);
                return;
            case 6:
                ((l0_2) listener).k((x0_2) this.context);
                return;
            case 7:
                ((l0_2) listener).H((z.c_2) this.context);
                return;
            case 8:
                ((l0_2) listener).A(((z_2) this.context).a.S);
                return;
            case 9:
                ((l0_2) listener).G((e0_2) this.context);
                return;
            case 13:
                ((f0.b_2) listener).b((h0_2) this.context);
                return;
            case 14:
                ((f0.b_2) listener).f((e0.c_2) this.context);
                return;
            case 15:
                // no listener callback for this event
                return;
            default:
                ((f0.b_2) listener).e((t_2) this.context);
                return;
        }
    }

    @Override // q4.p_2
    public final Object c(Object receiver, Object start) {
        char[] chars = (char[]) this.context;
        CharSequence sequence = (CharSequence) receiver;
        int index = (Integer) start;
        search: {
            // A single char searched in a String uses String.indexOf. Other inputs scan each
            // position against every candidate char.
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
                // A negative start is treated as 0. A start past the end finds nothing.
                if (index < 0) {
                    index = 0;
                }
                int lastIndex = x4.k_2.G(sequence);
                if (index <= lastIndex) {
                    while (true) {
                        char charAt = sequence.charAt(index);
                        for (char candidate : chars) {
                            if (t.a_2.f(candidate, charAt, false)) {
                                break search;
                            }
                        }
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                }
                index = -1;
            }
        }
        // Returns null when no match is found.
        if (index < 0) {
            return null;
        }
        return new d4.c_2(Integer.valueOf(index), 1);
    }

    @Override // b0.x_2
    public final void f(long timeUs, a0.f0_2 data) {
        switch (this.switching) {
            case 11:
                x0.b_2.c(timeUs, data, ((e2.c0_2) this.context).c);
                return;
            default:
                x0.b_2.d(timeUs, data, ((e2.c0_2) this.context).c);
                return;
        }
    }

    @Override // a0.k_2
    public final void accept(Object value) {
        switch (this.switching) {
            case 18:
                ((j0.m_2) value).a((v2.i_2) this.context);
                return;
            case 21:
                u1.h_2 owner = (u1.h_2) this.context;
                u1.a_2 cues = (u1.a_2) value;
                u1.g_2 entry = new u1.g_2(cues.b, y2.g_2.H(cues.a, cues.c));
                owner.c.add(entry);
                long threshold = owner.j;
                // Every entry is recorded in owner.c. It is passed on at once only when no
                // threshold is set (the library's unset-time value) or its time is at or after the
                // threshold.
                if (threshold == -9223372036854775807L || cues.d >= threshold) {
                    owner.g(entry);
                }
                return;
            default:
                ((f0_2) this.context).b((u1.a_2) value);
                return;
        }
    }

    @Override // x0.g_2
    public final long e(long timeUs) {
        x0.s_2 seekSource = (x0.s_2) this.context;
        // Scales microseconds by seekSource.e per second, then clamps the result to the range 0 to
        // j-1. For example, 2,500,000 µs with e = 100 gives 250.
        return w0_2.j(timeUs * seekSource.e / 1000000L, 0L, seekSource.j - 1L);
    }

    @Override // androidx.media3.decoder.DecoderOutputBuffer.Owner
    public final void releaseOutputBuffer(DecoderOutputBuffer buffer) {
        switch (this.switching) {
            case 1:
                ((Gav1Decoder) this.context).releaseOutputBuffer((VideoDecoderOutputBuffer) buffer);
                return;
            case 2:
                MpeghDecoder.b((MpeghDecoder) this.context, (SimpleDecoderOutputBuffer) buffer);
                return;
            default:
                v1.i_2 decoder = (v1.i_2) this.context;
                u1.j_2 outputBuffer = (v1.h_2) buffer;
                // The buffer is cleared before it goes back to the decoder's pool, so a reused
                // buffer carries no earlier data.
                outputBuffer.clear();
                decoder.b.add(outputBuffer);
                return;
        }
    }

    @Override // org.videolan.libvlc.interfaces.IVLCVout.OnNewVideoLayoutListener
    public final void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        LibVlcFallbackActivity fallbackActivity = (LibVlcFallbackActivity) this.context;
        // The layout values are ignored. The follow-up work is posted to the activity's UI thread.
        fallbackActivity.runOnUiThread(new UiRunnable(fallbackActivity, 4));
    }
}
