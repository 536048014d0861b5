/*
 * Measures network speed in three phases against a fixed public HTTP endpoint: a timed download, a
 * series of timed HEAD probes, and a timed upload of zero bytes. The download and upload share one
 * sampling scheme: throughput over each window longer than 100 ms goes into a sample list, and
 * every 250 ms the average since the stream opened is sent to the listener. Each phase stops after
 * 30 seconds of transfer time. The methods block on network I/O, so they belong on the
 * single-thread executor rather than the main thread; postCallback moves results back to the main
 * looper. The shared cancelled flag is checked on every loop, and nothing in this object clears
 * it.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.task.NamedThreadFactory
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

internal object SpeedTest {
    private const val TAG = "EvviRixSpeedTest"
    private const val DOWNLOAD_URL = "https://speed.cloudflare.com/__down"
    private const val UPLOAD_URL = "https://speed.cloudflare.com/__up"
    private const val DOWNLOAD_BYTES = 25 * 1024 * 1024
    private const val UPLOAD_BYTES = 5 * 1024 * 1024
    private const val IO_BUFFER = 64 * 1024
    private const val CONNECT_TIMEOUT_MS = 5_000
    private const val READ_TIMEOUT_MS = 10_000
    private const val PHASE_WALL_CLOCK_BUDGET_NS = 30_000_000_000L

    private const val SAMPLE_INTERVAL_NS = 100_000_000L
    private const val PROGRESS_INTERVAL_NS = 250_000_000L
    private const val LATENCY_SAMPLES = 8

    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(3))
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val cancelled = AtomicBoolean(false)

    fun computeMbps(bytes: Long, durationNs: Long): Double {
        if (durationNs <= 0L) {
            return 0.0
        }
        // The result is in decimal megabits per second: 26,214,400 bytes in 2 s is 26,214,400 * 8
        // / 2 / 1e6, about 104.86.
        return bytes * 8.0 / (durationNs / 1e9) / 1e6
    }

    @JvmStatic fun postCallback(callback: () -> Unit) {
        mainHandler.post(callback)
    }

    @JvmStatic fun measureDownload(callback: SpeedProgressListener): PhaseStats {
        // The download size of 25 MiB is asked for in the query string.
        val url = URL("$DOWNLOAD_URL?bytes=$DOWNLOAD_BYTES")
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.requestMethod = "GET"
        connection.setRequestProperty("Cache-Control", "no-cache")
        try {
            connection.connect()
            val buffer = ByteArray(IO_BUFFER)
            val input = connection.inputStream
            // The clock starts after the response stream is obtained, so connecting and waiting
            // for headers are left out of the rate.
            val streamOpenNs = System.nanoTime()
            val deadline = streamOpenNs + PHASE_WALL_CLOCK_BUDGET_NS
            val samples = ArrayList<Double>()

            var bytesTotal = 0L
            var lastSampleNs = streamOpenNs
            var lastProgressNs = streamOpenNs
            var lastSampleBytes = 0L
            while (!cancelled.get()) {
                val bytesRead = input.read(buffer)
                // A read of -1 means end of stream. The deadline is checked only after the chunk
                // is counted, so the last chunk read is always included.
                if (bytesRead <= 0) {
                    break
                }
                bytesTotal += bytesRead
                val now = System.nanoTime()
                if (now > deadline) {
                    break
                }
                val sampleDurationNs = now - lastSampleNs
                if (sampleDurationNs > SAMPLE_INTERVAL_NS) {
                    samples.add(computeMbps(bytesTotal - lastSampleBytes, sampleDurationNs))
                    lastSampleBytes = bytesTotal
                    lastSampleNs = now
                }
                if (now - lastProgressNs > PROGRESS_INTERVAL_NS) {
                    // Progress reports the average over the whole run so far, not the latest
                    // sample, so it changes more smoothly than the samples do.
                    callback.onProgress(computeMbps(bytesTotal, now - streamOpenNs))
                    lastProgressNs = now
                }
            }
            input.close()

            val readStreamEndNs = System.nanoTime()
            // Bytes read after the last full window are added as one final, shorter sample, so no
            // bytes are lost from the list.
            if (bytesTotal > lastSampleBytes && readStreamEndNs > lastSampleNs) {
                samples.add(computeMbps(bytesTotal - lastSampleBytes, readStreamEndNs - lastSampleNs))
            }
            // coerceAtLeast(1) keeps the duration above zero; computeMbps would return 0.0 for a
            // zero duration.
            val finalMbps = computeMbps(bytesTotal, (readStreamEndNs - streamOpenNs).coerceAtLeast(1))
            return PhaseStats(finalMbps, bytesTotal, samples)
        } finally {
            connection.disconnect()
        }
    }

    @JvmStatic fun measureLatency(): Pair<Long?, List<Long>> {
        val results = ArrayList<Long>(LATENCY_SAMPLES)
        // Up to 8 probes are run; a cancellation stops the loop, and a failed probe is logged and
        // skipped, so fewer times can come back.
        for (i in 0 until LATENCY_SAMPLES) {
            if (cancelled.get()) {
                break
            }
            try {
                val url = URL("$DOWNLOAD_URL?bytes=0")
                // Each time covers opening the connection, the HEAD request and disconnecting,
                // reduced to whole milliseconds; reading responseCode waits for the server's
                // reply.
                val startNs = System.nanoTime()
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = CONNECT_TIMEOUT_MS
                connection.readTimeout = 5_000
                connection.requestMethod = "HEAD"
                try {
                    connection.connect()
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
                results.add((System.nanoTime() - startNs) / 1_000_000L)
            } catch (error: Throwable) {
                Log.w(TAG, "latency probe $i failed", error)
            }
        }
        if (results.isEmpty()) {
            return Pair(null, results)
        }
        // Drop the first probe when more than one succeeded.
        val samples: List<Long> = if (results.size > 1) results.drop(1) else results
        // The middle element of the sorted samples is returned as the median. With 7 samples that
        // is index 3; with an even count such as 2 it is the upper of the two middle values. The
        // list returned is the one after the first probe is dropped.
        return Pair(samples.sorted()[samples.size / 2], samples)
    }

    @JvmStatic fun measureUpload(callback: SpeedProgressListener): PhaseStats {
        val url = URL(UPLOAD_URL)
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        // Chunked streaming sends the body as it is written, without a Content-Length and without
        // buffering the whole 5 MiB first.
        connection.setChunkedStreamingMode(IO_BUFFER)
        try {
            connection.connect()
            val output = connection.outputStream
            val buffer = ByteArray(IO_BUFFER)
            val streamOpenNs = System.nanoTime()
            val deadline = streamOpenNs + PHASE_WALL_CLOCK_BUDGET_NS
            val samples = ArrayList<Double>()

            var bytesWritten = 0L
            var lastSampleNs = streamOpenNs
            var lastProgressNs = streamOpenNs
            var lastSampleBytes = 0L
            while (!cancelled.get() && bytesWritten < UPLOAD_BYTES) {
                // Every write sends a zero-filled 64 KiB buffer, cut short only at the end, so 5
                // MiB takes exactly 80 writes.
                val bytesToWrite = minOf(IO_BUFFER.toLong(), UPLOAD_BYTES - bytesWritten).toInt()
                output.write(buffer, 0, bytesToWrite)
                bytesWritten += bytesToWrite
                val now = System.nanoTime()
                if (now > deadline) {
                    break
                }
                val sampleDurationNs = now - lastSampleNs
                if (sampleDurationNs > SAMPLE_INTERVAL_NS) {
                    samples.add(computeMbps(bytesWritten - lastSampleBytes, sampleDurationNs))
                    lastSampleNs = now
                    lastSampleBytes = bytesWritten
                }
                if (now - lastProgressNs > PROGRESS_INTERVAL_NS) {
                    callback.onProgress(computeMbps(bytesWritten, now - streamOpenNs))
                    lastProgressNs = now
                }
            }
            output.flush()
            output.close()
            // Reading the response code waits for the server to accept the body, and endNs is
            // taken after that, so the final rate includes that wait.
            connection.responseCode

            val endNs = System.nanoTime()
            if (bytesWritten > lastSampleBytes && endNs > lastSampleNs) {
                samples.add(computeMbps(bytesWritten - lastSampleBytes, endNs - lastSampleNs))
            }
            val finalMbps = computeMbps(bytesWritten, (endNs - streamOpenNs).coerceAtLeast(1))
            return PhaseStats(finalMbps, bytesWritten, samples)
        } finally {
            connection.disconnect()
        }
    }
}
