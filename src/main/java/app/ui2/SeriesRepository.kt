/*
 * Fetches an Xtream series catalogue and the episodes of a series as JSON over HTTP, and turns
 * them into XtreamSeries, XtreamSeriesInfo and XtreamSeriesEpisode objects. fetchSeries and
 * fetchSeriesInfo both build a player API URL from the credentials and read the body through
 * fetchText. They then read fields leniently with optString, optInteger and backdropImage, so
 * missing or oddly typed values become defaults. Only the series list is cached, per server and
 * user, in a concurrent map shared by all callers; series info is fetched on every call.
 * normalizeName and parseSeriesId work only on strings.
 */
package app.ui2

import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * SeriesRepository - Fetch Series and Series Info
 *
 * Handles fetching the series list and series info via Xtream API,
 * and parsing season/episode data.
 */
object SeriesRepository {

    /**
     * The key is baseUrl and username joined by "|". Nothing in this object removes entries.
     */
    private val seriesCache = ConcurrentHashMap<String, List<XtreamSeries>>()

    /** The series cache under the name the Java callers read. */
    @JvmField val cache = seriesCache

    /**
     * Normalize series name for matching via extractBaseTitle:
     * lowercase, replace runs of non-alphanumerics with a space, trim.
     */
    @JvmStatic
    fun normalizeName(rawTitle: String): String {
        val baseName = ChannelNormalizer.extractBaseTitle(rawTitle)
        // For example, if extractBaseTitle returned "Breaking Bad (US)", the result would be
        // "breaking bad us".
        return baseName.lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), " ").trim()
    }

    /**
     * Fetch all series from the Xtream API. Uses a static cache.
     */
    @JvmStatic
    fun fetchSeries(credentials: XtreamCredentials): List<XtreamSeries>? {
        val cacheKey = "${credentials.baseUrl}|${credentials.username}"
        // A cached list returns without any network call. A failed fetch is not cached, so the
        // next call tries again.
        seriesCache[cacheKey]?.let { return it }

        val playerApi = credentials.buildPlayerApiUrl()
        val url = "$playerApi&action=get_series"

        val responseText = fetchText(url) ?: return null

        // A body that is not a JSON array returns null rather than an empty list.
        val array = runCatching { JSONArray(responseText) }.getOrNull() ?: return null
        val result = ArrayList<XtreamSeries>(array.length())
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // Entries without a usable series_id are skipped.
            val seriesId = obj.optInteger("series_id") ?: continue
            val name = obj.optString("name", "")
            val cover = obj.optString("cover", "")
            val plot = obj.optString("plot", "")
            val rating = obj.optString("rating", "")
            val genre = obj.optString("genre", "")
            val backdrop = backdropImage(obj)
            result.add(XtreamSeries(
                seriesId,
                name,
                cover,
                plot,
                rating,
                genre,
                backdrop
            ))
        }
        seriesCache[cacheKey] = result
        return result
    }

    /**
     * Fetch series info (episodes grouped by season) via Xtream API.
     */
    @JvmStatic
    fun fetchSeriesInfo(credentials: XtreamCredentials, seriesId: Int): XtreamSeriesInfo? {
        val playerApi = credentials.buildPlayerApiUrl()
        val url = "$playerApi&action=get_series_info&series_id=$seriesId"

        val responseText = fetchText(url) ?: return null

        val root = runCatching { JSONObject(responseText) }.getOrNull() ?: return null
        // A missing info object becomes an empty one, so every field below defaults to "".
        val info = root.optJSONObject("info") ?: JSONObject()

        // Parse "episodes" field: either {"1": [...], "2": [...]} or [[...], [...]]
        val seasonsMap = java.util.TreeMap<Int, MutableList<XtreamSeriesEpisode>>()

        val episodes = root.opt("episodes")
        when (episodes) {
            is JSONObject -> {
                // Object keys are season numbers as strings, and a non-numeric key becomes season
                // 0. The TreeMap orders seasons whatever order the keys come in.
                episodes.keys().forEachRemaining { key ->
                    val arr = episodes.optJSONArray(key) ?: return@forEachRemaining
                    val seasonNum = key.toIntOrNull() ?: 0
                    addEpisodes(arr, seasonNum, seasonsMap)
                }
            }
            is JSONArray -> {
                for (s in 0 until episodes.length()) {
                    val arr = episodes.optJSONArray(s) ?: continue
                    // In the array form, the position s (starting at 0) is used as the season
                    // number.
                    addEpisodes(arr, s, seasonsMap)
                }
            }
            else -> {}
        }

        // No episodes at all is reported as null, the same as a failed fetch.
        if (seasonsMap.isEmpty()) return null

        // Sort episodes within each season
        for (eps in seasonsMap.values) {
            if (eps.size > 1) {
                // sortBy is stable, so episodes with equal numbers keep their input order.
                eps.sortBy { it.episodeNum }
            }
        }

        val name = info.optString("name", "")
        val cover = info.optString("cover", "")
        val plot = info.optString("plot", "")
        val cast = info.optString("cast", "")
        val director = info.optString("director", "")
        val genre = info.optString("genre", "")
        val rating = info.optString("rating", "")
        val backdrop = backdropImage(info)

        return XtreamSeriesInfo(
            name,
            cover,
            plot,
            cast,
            director,
            genre,
            rating,
            backdrop,
            seasonsMap
        )
    }

    private fun backdropImage(json: JSONObject): String {
        // An array yields its first element, and the string "null" yields "".
        val v = json.opt("backdrop_path")
        return when (v) {
            is JSONArray -> v.optString(0, "")
            is String -> v.takeUnless { it == "null" } ?: ""
            else -> ""
        }
    }

    private fun addEpisodes(array: JSONArray, seasonNum: Int, seasonsMap: java.util.SortedMap<Int, MutableList<XtreamSeriesEpisode>>) {
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // The id may be a number or a string. A missing, blank or "null" id skips the episode.
            val id = obj.opt("id")?.toString()?.takeUnless { it.isBlank() || it == "null" } ?: continue
            val epInfo = obj.optJSONObject("info") ?: JSONObject()
            // An episode's own season field overrides the season it was listed under. For example,
            // an entry under "1" with "season":"2" goes into season 2.
            val num = obj.optInteger("season") ?: seasonNum
            val seasonEpisodes = seasonsMap.getOrPut(num) { mutableListOf() }
            // Without episode_num, the 1-based position in the array is used.
            val epNum = obj.optInteger("episode_num") ?: (i + 1)
            val title = obj.optString("title", "")
            val extension = obj.optString("container_extension", "")
            val plot = epInfo.optString("plot", "")
            // A positive duration_secs wins. Otherwise the duration text is parsed, so "01:02:03"
            // gives 3723 seconds.
            val durationSecs = epInfo.optInteger("duration_secs")?.takeIf { it > 0 }
                ?: parseDuration(epInfo.optString("duration", ""))
            val cover = epInfo.optString("movie_image", "")
            // releasedate is preferred, with release_date as the fallback.
            val airDate = epInfo.optString("releasedate", epInfo.optString("release_date", ""))

            seasonEpisodes.add(XtreamSeriesEpisode(
                id,
                num,
                epNum,
                title,
                extension,
                plot,
                durationSecs,
                cover,
                airDate
            ))
        }
    }

    /**
     * Read an integer from a number or a numeric string; null when missing, empty or "null".
     */
    private fun JSONObject.optInteger(key: String): Int? {
        // isNull is true both for a missing key and for JSON null.
        if (isNull(key)) return null
        return when (val value = opt(key)) {
            is Number -> value.toInt()
            is String -> value.trim().takeUnless { it.isEmpty() || it == "null" }?.toDoubleOrNull()?.toInt()
            else -> null
        }
    }

    private fun parseDuration(duration: String): Int {
        if (duration.isBlank()) return 0
        val parts = duration.split(":").mapNotNull { it.trim().toIntOrNull() }
        // For example, "45:30" gives 2730 seconds. Any count of parts other than 2 or 3 gives 0.
        return when (parts.size) {
            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
            2 -> parts[0] * 60 + parts[1]
            else -> 0
        }
    }

    /**
     * Parse a series_id from an M3U stream URL like http://host:port/series/user/pass/12345
     */
    @JvmStatic
    fun parseSeriesId(url: String): String? {
        // The query and fragment are removed before any checks, and the "/series/" check ignores
        // case.
        val clean = url.substringBefore("?").substringBefore("#")
        if ("/series/" !in clean.lowercase(Locale.US)) return null
        val last = clean.trimEnd('/').substringAfterLast('/')
        return last.substringBefore('.').trim().takeUnless { it.isNullOrBlank() }
    }

    /**
     * Fetch text content from a URL (for series API calls).
     * Returns null on a non-2xx response or any failure.
     */
    private fun fetchText(url: String): String? = try {
        // Any exception, including a malformed URL, is caught below and gives null. The connection
        // is always disconnected in finally.
        val conn = URL(url).openConnection() as HttpURLConnection
        InsecureTls.configure(conn)
        conn.connectTimeout = 12000
        conn.readTimeout = 20000
        conn.setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
        conn.setRequestProperty("Accept", "application/json, */*")

        try {
            val code = conn.responseCode
            // A non-2xx status returns null without reading the body.
            if (code !in 200..299) {
                null
            } else {
                conn.inputStream.bufferedReader().use { it.readText() }
            }
        } finally {
            conn.disconnect()
        }
    } catch (e: Throwable) {
        null
    }
}
