/*
 * Runs one speed test in sequence: it posts a start notification, measures latency, download and
 * upload, then posts a SpeedTestResult to the result callback or a readable error hint to the
 * error callback. The shared SpeedTest.cancelled flag is checked before each phase and before
 * reporting, so a cancelled run stops early and posts nothing further. Every callback goes through
 * SpeedTest.postCallback.
 */
package app.ui2;

import android.util.Log;

import app.actions.DispatchingCallback;
import app.callbacks.BoundCallback;
import app.task.HashUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;
import kotlin.collections.CollectionsKt;

public final class SpeedTestTask implements Runnable {
    public final long startTime;
    public final SettingsAction target;
    public final ItemAction resultCallback;
    public final ItemAction errorCallback;

    public SpeedTestTask(long startTime, SettingsAction target, ItemAction resultCallback, ItemAction errorCallback) {
        this.startTime = startTime;
        this.target = target;
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        long startTime = this.startTime;
        SettingsAction target = this.target;
        ItemAction resultCallback = this.resultCallback;
        ItemAction errorCallback = this.errorCallback;
        List emptyList = CollectionsKt.emptyList();
        AtomicBoolean cancelled = SpeedTest.cancelled;
        try {
            // The start notification is posted even when the test is already cancelled.
            SpeedTest.postCallback(new DispatchingCallback(28, target));
            // When cancelled, latency becomes null with an empty sample list and no measurement is
            // made.
            kotlin.Pair info = cancelled.get() ? new kotlin.Pair(null, emptyList) : SpeedTest.measureLatency();
            Long latencyMs = (Long) info.getFirst();
            List latencySamples = (List) info.getSecond();

            if (!cancelled.get()) {
                // Download reports progress through ProgressCallback mode 0 and upload through
                // mode 1.
                PhaseStats download = SpeedTest.measureDownload(new ProgressCallback(target, 0));
                if (!cancelled.get()) {
                    PhaseStats upload = SpeedTest.measureUpload(new ProgressCallback(target, 1));
                    if (!cancelled.get()) {
                        // Elapsed time counts from the caller's startTime, not from the start of
                        // run.
                        long elapsedMs = System.currentTimeMillis() - startTime;

                        SpeedTestResult result = new SpeedTestResult(latencyMs, download.mbps, upload.mbps, download.bytes, upload.bytes, elapsedMs, latencySamples, download.samplesMbps, upload.samplesMbps);
                        SpeedTest.postCallback(new BoundCallback(resultCallback, result, 13));
                    }
                }
            }
        } catch (Throwable th) {
            Log.w("EvviRixSpeedTest", "speed test failed", th);
            // Failures that happen after cancellation are logged but not reported.
            if (!cancelled.get()) {
                String message = th.getMessage();
                // Known network exceptions map to fixed hints; any other becomes "SimpleName:
                // message", with "Unknown network error" when the message is null.
                String hint = th instanceof UnknownHostException ? "Can't reach the internet. Check the TV's network — DNS isn't resolving speed.cloudflare.com." : th instanceof SocketTimeoutException ? "The network is too slow to complete the test. Move closer to your router or switch to Ethernet." : th instanceof ConnectException ? "Connection refused. A firewall or VPN may be blocking outbound HTTPS." : th instanceof SSLException ? "HTTPS handshake failed. Your TV's clock may be wrong, or the network is intercepting TLS." : HashUtils.concat(th.getClass().getSimpleName(), ": ", message == null ? "Unknown network error" : message);
                SpeedTest.postCallback(new BoundCallback(errorCallback, hint, 14));
            }
        }
    }
}
