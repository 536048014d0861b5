package app.ui2

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the provider's live-stream list (`get_live_streams`) and builds a `stream_id ->
 * ArchiveState` map from each entry's catch-up fields.
 *
 * Results are memoized per (server, username). Network/JSON failure returns `null` (and is not
 * memoized).
 */
internal object LiveStreamLoader {

    /**
     * Concurrent misses for the same key each fetch. The last write wins.
     */
    @JvmField val liveStreamCache = ConcurrentHashMap<String, Map<Int, ArchiveState>>()

    @JvmStatic
    fun fetchLiveStreams(credentials: XtreamCredentials): Map<Int, ArchiveState>? {
        val cacheKey = "${credentials.baseUrl}|${credentials.username}"
        // A cached result is returned without a request, even an empty map.
        liveStreamCache[cacheKey]?.let { return it }

        val url = "${credentials.buildPlayerApiUrl()}&action=get_live_streams"
        val streams = runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            InsecureTls.configure(connection)
            connection.connectTimeout = 12000
            connection.readTimeout = 20000
            connection.setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
            connection.setRequestProperty("Accept", "application/json, */*")
            // A non-2xx response gives null, which is neither cached nor parsed.
            val body = try {
                if (connection.responseCode !in 200..299) return@runCatching null
                BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
            } finally {
                connection.disconnect()
            }
            // Xtream returns a JSON array of stream objects. Any error JSON-parsing here is
            // treated as a provider failure, not a crash.
            JSONArray(body)
        }.getOrElse { return null } ?: return null

        val result = HashMap<Int, ArchiveState>(streams.length())
        for (index in 0 until streams.length()) {
            // Non-object entries and entries without a usable stream_id are skipped.
            val stream = streams.optJSONObject(index) ?: continue
            val streamId = stream.optIntField("stream_id") ?: continue
            // Archive is on only when tv_archive is 1 (number or string). A missing value means
            // off.
            val archived = (stream.optIntField("tv_archive") ?: 0) == 1
            val durationDays = stream.optIntField("tv_archive_duration") ?: 0
            // A repeated stream_id keeps the later entry.
            result[streamId] = ArchiveState(
                streamId,
                durationDays,
                archived,
            )
        }
        // Only a parsed response is cached.
        liveStreamCache[cacheKey] = result
        return result
    }

    /**
     * Accepts the field as a number or a numeric string; null, missing or unparsable values give
     * null.
     */
    private fun JSONObject.optIntField(key: String): Int? {
        // True for a missing key as well as JSON null.
        if (isNull(key)) return null
        // Numeric strings go through Double, so "7.9" gives 7. The text "null" counts as missing.
        return when (val value = opt(key)) {
            is Number -> value.toInt()
            is String -> value.trim().takeIf { it.isNotEmpty() && it != "null" }
                ?.toDoubleOrNull()?.toInt()
            else -> null
        }
    }
}
