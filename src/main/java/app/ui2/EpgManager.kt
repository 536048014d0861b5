/*
 * Downloads an XMLTV guide for a playlist on a background thread, keeps it as a file in the app
 * cache, parses it into per-channel program lists and answers now-and-next lookups. loadEpg
 * records which source is active and queues the work on a single-thread executor. downloadEpg
 * refreshes the cached file when it is stale, parses it with parse and parseXmltvTime, sorts each
 * channel's programs by start time and then publishes the map. getNowAndNext and programsFor read
 * only the published map, and the binary search in findFirstAfter relies on that sort. The guide,
 * source key and update time are volatile fields shared between the executor thread and callers.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.util.Xml
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import org.xmlpull.v1.XmlPullParser

/**
 * EpgManager - Handles EPG (Electronic Program Guide) loading and parsing
 *
 * Singleton that manages EPG data from XMLTV sources, including
 * background downloading, caching, parsing, and querying current/next programs.
 */
object EpgManager {

    /**
     * One thread, so queued loads run one at a time in submission order and never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Names the guide being held as the playlist id and guide URL joined by a newline. It is set
     * on the caller's thread when the URL is empty and on the executor thread otherwise.
     */
    @Volatile
    @JvmField var epgSourceKey: String = ""

    /**
     * Maps a lowercased channel key to programs sorted by start. The map is replaced as a whole
     * rather than edited, so a reader sees either the old guide or the new one.
     */
    @Volatile
    private var epgData: Map<String, List<EpgProgram>> = emptyMap()

    @Volatile
    @JvmField var lastUpdated: Long = 0L

    /**
     * Load EPG data from the playlist's EPG URL in the background.
     * Downloads again only if the cached file is missing, empty or older than 6 hours.
     */
    @JvmStatic fun loadEpg(activity: Activity, playlist: Playlist, callback: () -> Any?) {
        val url = playlist.epgUrl.trim()
        val sourceKey = "${playlist.id}\n$url"

        // An empty URL clears the guide only when the source changed, and it returns without
        // running the callback.
        if (url.isEmpty()) {
            if (epgSourceKey != sourceKey) {
                epgSourceKey = sourceKey
                epgData = emptyMap()
                lastUpdated = 0L
            }
            return
        }

        // Only the application context is passed to the background task, so the task does not hold
        // the Activity.
        val applicationContext = activity.applicationContext
        executor.execute {
            epgSourceKey = sourceKey
            // Any Exception from downloading or parsing empties the guide. The callback runs
            // either way, on the executor thread.
            try {
                downloadEpg(applicationContext, playlist, url)
            } catch (e: Exception) {
                epgData = emptyMap()
                lastUpdated = 0L
            }
            callback()
        }
    }

    /** Drops the guide in memory, so the next load starts afresh. */
    @JvmStatic fun clear() {
        epgSourceKey = ""
        epgData = emptyMap()
        lastUpdated = 0L
    }

    @JvmStatic fun downloadEpg(context: Context, playlist: Playlist, url: String) {
        val cacheDir = File(context.cacheDir, "epg")
        cacheDir.mkdirs()
        val playlistId = playlist.id
        // Keyed by the guide URL too, so a changed URL downloads afresh.
        val cacheFile = File(cacheDir, "$playlistId-${url.hashCode()}.xml")
        // lastModified gives 0 for a missing file, which makes the age huge. The exists check
        // below covers that case as well.
        val cacheAge = System.currentTimeMillis() - cacheFile.lastModified()
        // 6 × 60 × 60 × 1000 = 21,600,000 ms.
        val sixHours = 6L * 60 * 60 * 1000

        // The guide is downloaded again only when the file is missing, empty or older than six
        // hours. Otherwise the file on disk is used as it is.
        if (!cacheFile.exists() || cacheFile.length() == 0L || cacheAge > sixHours) {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 20000
            conn.readTimeout = 30000
            conn.setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
            conn.setRequestProperty("Accept-Encoding", "gzip")
            conn.instanceFollowRedirects = true
            InsecureTls.configure(conn)

            try {
                // Throwing here reaches the catch in loadEpg, which empties the guide. An older
                // cache file stays on disk but is not parsed on this run.
                if (conn.responseCode !in 200..299) {
                    throw IllegalStateException("HTTP ${conn.responseCode}")
                }
                conn.inputStream.let { raw ->
                    if (url.lowercase(Locale.ROOT).endsWith(".gz") || conn.contentEncoding == "gzip") {
                        GZIPInputStream(raw)
                    } else {
                        raw
                    }
                }.use { stream ->
                    // Written aside first, so a download that breaks off leaves no partial guide.
                    val partFile = File(cacheDir, cacheFile.name + ".part")
                    partFile.outputStream().use { output -> stream.copyTo(output) }
                    // The result of renameTo is ignored. If the rename fails, whatever cacheFile
                    // already holds is what gets parsed.
                    partFile.renameTo(cacheFile)
                }
            } finally {
                conn.disconnect()
            }
        }

        // The file is parsed on every load, even when the download was skipped.
        val parsed = parse(cacheFile)
        // Sorting before publishing is what makes the binary search in findFirstAfter valid.
        parsed.forEach { entry ->
            entry.value.sortWith(compareBy { it.startMs })
        }

        epgData = parsed
    }

    private fun parse(file: File): Map<String, MutableList<EpgProgram>> {
        val channels = mutableMapOf<String, MutableList<EpgProgram>>()
        // Programs that ended more than 8 days ago (8 × 86,400,000 ms before now) are dropped.
        val cutoff = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000

        file.inputStream().use { stream ->
            val parser = Xml.newPullParser()
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null)

            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.name == "programme") {
                    // The key is lowercased so it matches the lowercased key built in programsFor.
                    // A missing attribute gives "", which the check below rejects.
                    val channelKey = parser.getAttributeValue(null, "channel")?.lowercase(Locale.ROOT).orEmpty()
                    val startMs = parseXmltvTime(parser.getAttributeValue(null, "start"))
                    val stopMs = parseXmltvTime(parser.getAttributeValue(null, "stop"))

                    var title = ""
                    var desc = ""

                    // This loop consumes the whole programme element up to its end tag. nextText
                    // reads a title or desc and leaves the parser on that child's end tag.
                    while (parser.eventType != XmlPullParser.END_TAG || parser.name != "programme") {
                        if (parser.eventType == XmlPullParser.START_TAG) {
                            when (parser.name) {
                                "title" -> title = parser.nextText().orEmpty().trim()
                                "desc" -> desc = parser.nextText().orEmpty().trim()
                            }
                        }
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            // Incomplete programme block at end of stream
                            break
                        }
                    }

                    // Only records with a channel, a positive start, a stop after the start and a
                    // stop no older than the cutoff are kept. An unparsable time gives 0, so that
                    // record is dropped.
                    if (channelKey.isNotBlank() && startMs > 0L && stopMs > startMs && stopMs >= cutoff) {
                        channels.getOrPut(channelKey) { mutableListOf() }
                            .add(EpgProgram(startMs, stopMs, channelKey, title, desc))
                    }
                }
                // After the inner loop the parser sits on </programme>, so this call moves past
                // it.
                event = parser.next()
            }
        }

        return channels
    }

    /**
     * Parse XMLTV datetime, handling timezones correctly.
     * XMLTV format: "20260307084500 -0500" or "20260307084500Z"
     */
    private fun parseXmltvTime(value: String?): Long {
        if (value.isNullOrBlank()) return 0L
        val text = value.trim()
        // The first 14 characters must be yyyyMMddHHmmss.
        if (text.length < 14) return 0L

        // Any bad digit or offset lands in the catch and yields 0, which parse treats as invalid.
        return try {
            val year = text.substring(0, 4).toInt()
            // Calendar months are zero-based, so March (03) becomes 2.
            val month = text.substring(4, 6).toInt() - 1
            val day = text.substring(6, 8).toInt()
            val hour = text.substring(8, 10).toInt()
            val minute = text.substring(10, 12).toInt()
            val second = text.substring(12, 14).toInt()

            // At least 19 characters means 14 digits plus a 5-character offset. For example,
            // "-0500" gives 300 minutes, signed -300, so the zone id is "GMT-05:00". "+0530" gives
            // 330 minutes and "GMT+05:30".
            val tz = if (text.length >= 19) {
                // Has timezone offset like "-0500" or "+0530", with or without a space before it
                val offset = text.substring(14).trim()
                val sign = offset[0]
                val offsetHours = offset.substring(1, 3).toInt()
                val offsetMins = offset.substring(3, 5).toInt()
                val offsetTotalMins = offsetHours * 60 + offsetMins
                val signedOffset = if (sign == '-') -offsetTotalMins else offsetTotalMins
                val tzId = "GMT${if (signedOffset >= 0) "+" else "-"}${String.format("%02d", Math.abs(signedOffset) / 60)}:${String.format("%02d", Math.abs(signedOffset) % 60)}"
                TimeZone.getTimeZone(tzId)
            } else {
                // No timezone info - assume UTC
                TimeZone.getTimeZone("UTC")
            }

            val cal = GregorianCalendar(tz)
            cal.set(year, month, day, hour, minute, second)
            // set() leaves the milliseconds from the moment of construction, so they are cleared
            // here.
            cal.set(Calendar.MILLISECOND, 0)
            cal.timeInMillis
        } catch (e: Throwable) {
            0L
        }
    }

    /**
     * Returns the current and next program for a given channel.
     */
    @JvmStatic fun getNowAndNext(channel: Channel): Pair<EpgProgram?, EpgProgram?> {
        val programs = programsFor(channel)
        if (programs.isEmpty()) return null to null

        val now = System.currentTimeMillis()
        // Find first program that starts after now
        val nextIdx = programs.findFirstAfter(now)
        val next = programs.getOrNull(nextIdx)

        // Walk backwards to find current (the program that contains now)
        var current: EpgProgram? = null
        // Every program before nextIdx started at or before now, so the first one found walking
        // back that ends after now is the current one. For example, with 10–11, 11–12 and 12–13
        // and now at 11:30, nextIdx is 2 and index 1 is current.
        for (i in nextIdx - 1 downTo 0) {
            val prog = programs[i]
            // Don't search too far back
            if (now - prog.startMs > 24 * 60 * 60 * 1000L) break
            if (prog.endMs > now) {
                current = prog
                break
            }
        }

        return current to next
    }

    /**
     * Binary search for the upper bound on startMs. It returns size when every program starts at
     * or before timeMs, and then getOrNull gives null.
     */
    private fun List<EpgProgram>.findFirstAfter(timeMs: Long): Int {
        var low = 0
        var high = size
        while (low < high) {
            // The unsigned shift keeps the midpoint non-negative even if low + high overflows.
            val mid = (low + high) ushr 1
            if (this[mid].startMs <= timeMs) low = mid + 1 else high = mid
        }
        return low
    }

    @JvmStatic fun indexAt(timeMs: Long, programs: List<EpgProgram>): Int = programs.findFirstAfter(timeMs)

    @JvmStatic fun programsFor(channel: Channel): List<EpgProgram> {
        // A non-blank tvgId is preferred over the name. Either one is lowercased to match the keys
        // built in parse.
        val key = when {
            channel.tvgId.isNotBlank() -> channel.tvgId.lowercase(Locale.ROOT)
            else -> channel.name.lowercase(Locale.ROOT)
        }
        return epgData[key].orEmpty()
    }
}
