/*
 * Runs plain HTTP GETs through HttpURLConnection and can retry one URL with several User-Agent
 * strings. openConnection sets timeouts, redirects and headers. fetchResponse reads a whole body
 * as text, and fetchJson checks the first non-blank character for '[' before streaming into a
 * lenient JsonReader. The two WithAgents loops try each agent in order and stop at the first
 * acceptable result. Every connection is disconnected in a finally block, even when reading
 * throws.
 */
package app.ui2

import android.util.JsonReader
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpFetcher {
    /**
     * The agents are tried in this order; dropFirstAgent can skip the first.
     */
    @JvmField val USER_AGENTS = listOf(
        "VLC/3.0.20 LibVLC/3.0.20",
        "okhttp/4.9.3",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/125.0 Safari/537.36"
    )

    fun openConnection(
        url: String,
        userAgent: String?,
        connectTimeoutMs: Int,
        readTimeoutMs: Int,
        useInsecureTls: Boolean
    ): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        if (useInsecureTls) {
            // This is applied before the timeouts and headers are set and before anything
            // connects.
            InsecureTls.configure(conn)
        }
        conn.connectTimeout = connectTimeoutMs
        conn.readTimeout = readTimeoutMs
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", userAgent)
        conn.setRequestProperty("Accept", "application/json, text/plain, */*")
        return conn
    }

    @JvmStatic fun fetchResponse(
        url: String,
        userAgent: String?,
        connectTimeoutMs: Int,
        readTimeoutMs: Int,
        useInsecureTls: Boolean
    ): FetchResponse {
        val conn = openConnection(url, userAgent, connectTimeoutMs, readTimeoutMs, useInsecureTls)
        try {
            // If reading the status fails the code becomes -1, which takes the error-stream
            // branch.
            val code = runCatching { conn.responseCode }.getOrElse { -1 }
            val stream = if (code in 200..299) {
                conn.inputStream
            } else {
                // When there is no error stream the input stream is tried, and on an error status
                // that may throw to the caller.
                conn.errorStream ?: conn.inputStream
            }
            // The whole body is read into memory using the platform default charset.
            val body = BufferedReader(InputStreamReader(stream)).use { reader -> reader.readText() }
            return FetchResponse(code, body)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic fun fetchTextWithAgents(
        url: String,
        userAgents: List<String>,
        connectTimeoutMs: Int,
        readTimeoutMs: Int,
        validate: (String) -> Boolean
    ): TextFetchResult {
        // This becomes true once any agent gets a response that is rejected, and stays false if
        // every attempt threw.
        var lastError = false
        var code = -1
        for (userAgent in userAgents) {
            val result = runCatching {
                // Any exception skips to the next agent; with agents A, B and C, if A throws, B
                // gets a 403 that fails validation and C throws, the result is (null, true, 403).
                fetchResponse(url, userAgent, connectTimeoutMs, readTimeoutMs, false)
            }.getOrNull() ?: continue
            val currentCode = result.code
            code = currentCode
            val text = result.body
            // A non-blank 2xx body is accepted only when validate passes it too (a web page is not
            // a playlist); validate alone decides non-2xx or blank bodies.
            if (currentCode in 200..299 && !text.isBlank() && validate(text)) {
                return TextFetchResult(text, true, currentCode)
            }
            if (validate(text)) {
                return TextFetchResult(text, true, currentCode)
            }
            lastError = true
        }
        return TextFetchResult(null, lastError, code)
    }

    @JvmStatic fun fetchJsonWithAgents(
        url: String,
        userAgents: List<String>,
        connectTimeoutMs: Int,
        parser: (JsonReader) -> Any?
    ): Payload {
        for (userAgent in userAgents) {
            val fetch = runCatching {
                fetchJson(url, userAgent, connectTimeoutMs, parser)
            }.getOrNull()
            // Array bodies count as enabled whatever the status, so a 500 that starts with '['
            // ends the loop.
            if (fetch != null && fetch.enabled) {
                return Payload(fetch.payload, fetch.cached)
            }
        }
        return Payload(null, false)
    }

    /**
     * With ["a","b","c"] and dropFirst true, this returns ["b","c"]; an empty list stays empty.
     */
    @JvmStatic fun dropFirstAgent(userAgents: List<String>, dropFirst: Boolean): List<String> {
        return if (dropFirst) userAgents.drop(1) else userAgents
    }

    fun fetchJson(
        url: String,
        userAgent: String?,
        connectTimeoutMs: Int,
        parser: (JsonReader) -> Any?
    ): Flagged {
        // The read timeout is fixed at 20 seconds whatever the caller's connect timeout.
        val conn = openConnection(url, userAgent, connectTimeoutMs, 20_000, false)
        try {
            val code = runCatching { conn.responseCode }.getOrElse { -1 }
            val stream = if (code in 200..299) {
                conn.inputStream
            } else {
                conn.errorStream ?: conn.inputStream
            }
            val reader = BufferedReader(InputStreamReader(stream), 65536)
            // Peek at the first non-whitespace character without consuming it; -1 on end of stream or error
            val first = runCatching {
                var read = -1
                // Leading whitespace is consumed, so for "\n  [1]" the reader is left at '['.
                while (true) {
                    reader.mark(1)
                    read = reader.read()
                    if (read == -1) break
                    if (!read.toChar().isWhitespace()) {
                        reader.reset()
                        break
                    }
                }
                read
            }.getOrElse { -1 }
            // A 2xx body that starts with '{' gives (true, true, null); an empty body gives all
            // false.
            if (first != '['.code) {
                val enabled = code in 200..299 && first != -1
                return Flagged(enabled, enabled, null)
            }
            val parsed = runCatching {
                JsonReader(reader).use { jsonReader ->
                    jsonReader.isLenient = true
                    parser(jsonReader)
                }
            }.getOrNull()
            // A parse failure or null result still reports true first, with false and a null
            // payload.
            return Flagged(true, parsed != null, parsed)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic fun looksLikePlaylist(text: String): Boolean {
        // Only the first 4096 characters after trimming are checked, so an #EXTINF line further in
        // is missed.
        val clean = text.trim().take(4096)
        if (clean.isEmpty()) return false
        return clean.startsWith("#EXTM3U", true) ||
            clean.contains("#EXTINF", true) ||
            clean.startsWith("{") ||
            clean.startsWith("[")
    }
}
