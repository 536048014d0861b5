package app.ui2;

import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

public final class PlayerEventListener implements f0.b_2 {

    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // f0.b_2
    public final void a(x.d1_2 videoSize) {
    }

    @Override // f0.b_2
    public final void b(x.h0_2 error) {
    }

    @Override // f0.b_2
    public final void c(f0.a_2 eventTime, String decoderName) {
        r4.f_2.e(decoderName, "decoderName");
        PlayerActivity.refreshInfoIfPlaying(this.activity);
    }

    @Override // f0.b_2
    public final void d(int state) {
    }

    @Override // f0.b_2
    public final void e(q0.t_2 counters) {
    }

    @Override // f0.b_2
    public final void f(e0.c_2 event) {
    }

    @Override // f0.b_2
    public final void g(f0.a_2 eventTime, x.q_2 format) {
        r4.f_2.e(format, "format");
        PlayerActivity playerActivity = this.activity;
        playerActivity.videoFormat = format;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // f0.b_2
    public final void h(f0.a_2 eventTime, x.q_2 format) {
        r4.f_2.e(format, "format");
        PlayerActivity playerActivity = this.activity;
        playerActivity.audioFormat = format;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // f0.b_2
    public final void i(f0.a_2 eventTime, int loadTimeMs, long bytesLoaded, long bitrateEstimate) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.bitrate = bitrateEstimate;
        StreamQualityMonitor streamQualityMonitor = playerActivity.streamMonitor;
        if (streamQualityMonitor != null) {
            ArrayList samples = streamQualityMonitor.throughputSamples;
            if (streamQualityMonitor.running && bitrateEstimate > 0) {
                samples.add(new d4.c_2(Long.valueOf(System.currentTimeMillis()), Long.valueOf(bitrateEstimate)));
                // Keep only the samples of the last two minutes
                e4.p_2.w0(samples, new CutoffFilter(System.currentTimeMillis() - 120000));
                streamQualityMonitor.reportPending = true;
            }
        }
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // f0.b_2
    public final void j(f0.a_2 eventTime, String decoderName) {
        r4.f_2.e(decoderName, "decoderName");
        PlayerActivity playerActivity = this.activity;
        playerActivity.channelNote = decoderName;
        PlayerActivity.refreshInfoIfPlaying(playerActivity);
    }

    @Override // f0.b_2
    public final void k(f0.a_2 eventTime, q0.t_2 counters) {
    }

    @Override // f0.b_2
    public final void l(x.n0_2 player, a0.z0_2 events) {
    }
}
