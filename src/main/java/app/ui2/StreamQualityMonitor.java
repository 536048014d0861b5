/*
 * Keeps sample lists for one stream and turns them into a rated snapshot on demand. buildSnapshot
 * also persists the latest rating. report rate-limits submissions with a stored timestamp and
 * hands the work to a single background thread. Polling runs on the main looper through
 * pollRunnable. stop cancels polling and, if a report is still owed, builds and forces a final
 * one. The sample lists have no synchronization of their own.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.task.PriorityThreadFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.collections.CollectionsKt;

/**
 * Gathers throughput, ping and rebuffer samples for one stream URL. Each snapshot is rated red,
 * orange or green, saved to the "evvirix" preferences, and reported in the background.
 */
public final class StreamQualityMonitor {
    public final Context context;
    public final ExecutorService executor;
    public final Handler handler;
    public final androidx.fragment.app.i_2 pollRunnable;
    public final ArrayList pingSamples;
    public final ArrayList rebufferTimes;
    public final String streamUrl;
    public final ArrayList throughputSamples;
    public boolean running;
    public boolean live;
    public long lastSampleAt;
    public boolean reportPending;
    /** Set from the device API's measure mode (StreamMeasureRunnable); the poll then reports at each turn. */
    public boolean measureActive;

    public StreamQualityMonitor(Context context, String streamUrl) {
        r4.f_2.e(streamUrl, "streamUrl");
        this.context = context;
        this.streamUrl = streamUrl;
        this.handler = new Handler(Looper.getMainLooper());
        // A single worker thread means reports run one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(4));
        this.throughputSamples = new ArrayList<>();
        this.rebufferTimes = new ArrayList<>();
        this.pingSamples = new ArrayList<>();
        this.pollRunnable = new androidx.fragment.app.i_2(10, this);
    }

    public final StreamQualitySnapshot buildSnapshot() {
        // With no throughput samples there is no snapshot, even when ping or rebuffer data exist,
        // so callers must handle null.
        if (this.throughputSamples.isEmpty()) {
            return null;
        }

        Iterator it = throughputSamples.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        // The peak throughput, not the average, sets mbps. It is divided by 1,000,000, so
        // 12,500,000 gives 12.5.
        long maxThroughput = ((Number) ((d4.c_2) it.next()).i).longValue();
        while (it.hasNext()) {
            maxThroughput = Math.max(((Number) ((d4.c_2) it.next()).i).longValue(), maxThroughput);
        }
        double mbps = maxThroughput / 1000000.0;

        // Median ping, or -1 when there are no samples
        long pingMs = -1;
        if (!pingSamples.isEmpty()) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(pingSamples, 10));
            for (Object sample : pingSamples) {
                arrayList.add(Long.valueOf(((Number) ((d4.c_2) sample).i).longValue()));
            }
            // Takes index size/2 of the list produced by H0, so index 2 for both four and five
            // samples.
            pingMs = ((Number) e4.j_2.H0(arrayList).get(pingSamples.size() / 2)).longValue();
        }

        // Rebuffers within the last two minutes
        int rebuffers = 0;
        if (rebufferTimes != null) {
            if (!rebufferTimes.isEmpty()) {
                int count = 0;
                for (Object time : rebufferTimes) {
                    // The cut-off is 120000 ms, two minutes, checked against the current clock for
                    // each entry. Older entries stay in the list and are simply ignored.
                    if (((Number) time).longValue() >= System.currentTimeMillis() - 120000) {
                        if (++count < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                rebuffers = count;
            }
        }

        String status;
        // Red wins over orange. For example, 10 Mbps with a 250 ms ping and no rebuffers is orange
        // on ping alone, while 3 rebuffers is red whatever the speed. A missing ping (-1) never
        // trips either ping threshold.
        if (rebuffers >= 3 || mbps < 3.0 || pingMs > 500) {
            status = "red";
        } else if (rebuffers >= 1 || mbps < 8.0 || pingMs > 200) {
            status = "orange";
        } else {
            status = "green";
        }

        long currentTime = System.currentTimeMillis();
        StreamQualitySnapshot snapshot = new StreamQualitySnapshot(status, mbps, pingMs, rebuffers, currentTime);

        // Every built snapshot is persisted, including the one stop builds, and it overwrites the
        // previous snapshot's keys.
        this.context.getSharedPreferences("evvirix", 0).edit()
                .putString("stream_quality_status", status)
                .putFloat("stream_quality_mbps", (float) mbps)
                .putLong("stream_quality_ping_ms", pingMs)
                .putInt("stream_quality_rebuffers", rebuffers)
                .putLong("stream_quality_at", currentTime)
                .apply();
        return snapshot;
    }

    public final void report(StreamQualitySnapshot snapshot, boolean force) {
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("evvirix", 0);
        boolean live = this.live;
        // Live streams may report every 5 minutes (300000 ms); other streams every 12 hours
        // (43200000 ms).
        long interval = live ? 300000L : 43200000L;
        // force bypasses the interval only for live streams. A forced report on a non-live stream
        // still waits out the 12 hours.
        if (force && live || System.currentTimeMillis() - sharedPreferences.getLong("stream_quality_last_report_at", 0L) >= interval) {
            ActivationStore activationStore = new ActivationStore(context);
            // The timestamp is stored before the task runs, so a submission that later fails still
            // uses up the interval.
            sharedPreferences.edit().putLong("stream_quality_last_report_at", System.currentTimeMillis()).apply();
            this.reportPending = false;
            app.tasks.PostedTask task = new app.tasks.PostedTask(this, activationStore, snapshot, 17);
            this.executor.execute(task);
        }
    }

    public final void stop() {
        if (this.running) {
            this.running = false;
            this.handler.removeCallbacks(this.pollRunnable);
            // report clears reportPending only when it actually submits, so the final snapshot is
            // built only if something is still owed.
            if (this.reportPending) {
                StreamQualitySnapshot snapshot = buildSnapshot();
                if (snapshot != null) {
                    report(snapshot, true);
                }
            }
        }
    }
}
