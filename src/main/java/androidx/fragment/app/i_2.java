package androidx.fragment.app;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import app.ui2.Channel;
import app.ui2.LicenseOverlay;
import app.ui2.StreamQualityMonitor;
import app.ui2.StreamQualitySnapshot;

import com.evvirix.tv.LibVlcFallbackActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

/**
 * Runnable lambda group of the app (R8 placed it in this package). Kind 8 re-checks the licence
 * while the activation panel is up, 9 is the LibVLC start-up timeout, 10 is the stream-quality
 * poll.
 */
public final class i_2 implements Runnable {
    public final int kind;
    public final Object target;
    /** Kind 10: the last ping measured on the monitor's worker, -1 when none is waiting. */
    public volatile long measuredPingMs = -1L;

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                LicenseOverlay overlay = (LicenseOverlay) this.target;
                // Only while the activation panel is on screen; dismissOverlay removes this task.
                if (overlay.blockingOverlay == null) {
                    return;
                }
                overlay.checkLicense(true);
                overlay.handler.postDelayed(this, 30000L);
                return;
            }
            case 9: {
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.target;
                org.videolan.libvlc.MediaPlayer player = activity.mediaPlayer;
                Channel channel = activity.channel;
                // Started means playing with the spinner gone; anything else after 10 s is a failure.
                if (activity.isFinishing() || channel == null || (player != null && player.isPlaying() && activity.progressBar.getVisibility() != View.VISIBLE)) {
                    return;
                }
                activity.progressBar.setVisibility(View.GONE);
                activity.showOverlay("VLC Engine \u2022 Failed", channel.name, "The stream did not start within 10 seconds. Back closes the player.");
                return;
            }
            default: {
                StreamQualityMonitor monitor = (StreamQualityMonitor) this.target;
                if (!monitor.running) {
                    return;
                }
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // On the monitor's worker: the time of a TCP connect to the stream host is the ping.
                    measuredPingMs = connectTimeMs(monitor.streamUrl);
                    return;
                }
                long now = System.currentTimeMillis();
                long ping = measuredPingMs;
                measuredPingMs = -1L;
                if (ping >= 0) {
                    monitor.pingSamples.add(new d4.c_2(Long.valueOf(now), Long.valueOf(ping)));
                    for (Iterator it = monitor.pingSamples.iterator(); it.hasNext(); ) {
                        if (((Number) ((d4.c_2) it.next()).h).longValue() < now - 120000L) {
                            it.remove();
                        }
                    }
                }
                // A snapshot each minute while something new was measured, each turn in a measuring window.
                if (monitor.reportPending && (monitor.measureActive || now - monitor.lastSampleAt >= 60000L)) {
                    monitor.lastSampleAt = now;
                    StreamQualitySnapshot snapshot = monitor.buildSnapshot();
                    if (snapshot != null) {
                        monitor.report(snapshot, monitor.measureActive);
                    }
                }
                monitor.executor.execute(this);
                monitor.handler.postDelayed(this, monitor.measureActive ? 10000L : 30000L);
                return;
            }
        }
    }

    /** Milliseconds to open a TCP connection to the URL's host, or -1 when it fails. */
    public static long connectTimeMs(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return -1L;
            }
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            long start = SystemClock.elapsedRealtime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 3000);
            }
            return SystemClock.elapsedRealtime() - start;
        } catch (Exception e) {
            return -1L;
        }
    }
}
