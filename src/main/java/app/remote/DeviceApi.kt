/*
 * Talks to a remote JSON HTTP service for device entitlement, playlists, account and license
 * status, movie metadata, pairing codes, VPN profiles and stream-quality reports. Each public call
 * builds a JSON body or query string and hands it to the private request(), which opens one
 * HttpURLConnection, turns non-2xx statuses into ApiException through parseHttpError and returns
 * the parsed JSON object. The caller then maps fields into DTOs with the companion helpers
 * nullIfBlank, emptyIfNull, parseMovie, parseProfile and parseMessages. Calls under /devices/me
 * need the bearer token given at construction, while the others identify the device by device_nr
 * and, when known, device_secret. ensureDevice also checks an RSA signature over the entitlement
 * fields against a nonce made for that call.
 */
package app.remote

import android.util.Base64
import android.util.Log
import app.ui2.ApiException
import app.ui2.CastMember
import app.ui2.DeviceDto
import app.ui2.DeviceStatus
import app.ui2.EnsureResponse
import app.ui2.FoundResult
import app.ui2.Identity

import app.ui2.MeResponse
import app.ui2.MovieMeta
import app.ui2.MovieQuery
import app.ui2.RemotePlaylistSummary
import app.ui2.RemoteVpnProfile
import app.ui2.ResellerContact
import app.ui2.SearchResult
import app.ui2.ServerMessage
import app.ui2.ShortCodeResponse
import app.ui2.StreamMeasureMode
import app.ui2.EmptyResult
import app.ui2.UserDto
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only the base URL and an optional bearer token, so one instance can be shared across
 * calls; nothing else is kept between requests.
 */
class DeviceApi(
    private val baseUrl: String,
    private val authToken: String? = null,
) {

    /** Java callers' form of the defaulted constructor: mask bit 2 leaves the token out. */
    constructor(baseUrl: String, authToken: String?, mask: Int) : this(baseUrl, if (mask and 2 != 0) null else authToken)

    /**
     * Returns null without any network call when either credential is blank, and also when the
     * server answers 404 or 409 or the reply has no usable profile.
     */
    @Throws(ApiException::class)
    fun getVpnProfile(deviceNr: String, deviceSecret: String?): RemoteVpnProfile? {
        // The secret is required here, unlike the other device_nr calls where it is optional.
        if (deviceNr.isBlank() || deviceSecret.isNullOrBlank()) return null
        val body = JSONObject()
            .put("device_nr", deviceNr)
            .put("device_secret", deviceSecret)
        return try {
            val res = request("POST", "/vpn/device", body, auth = false)
            parseProfile(res)
        } catch (ex: ApiException) {
            // 404 and 409 mean "no profile for this device" and become null, while other HTTP
            // errors, timeouts and malformed replies still propagate to the caller.
            if (ex.statusCode == 404 || ex.statusCode == 409) {
                null
            } else throw ex
        }
    }

    /**
     * Device entitlement + playlists in one go.
     */
    @Throws(ApiException::class)
    fun ensureDevice(
        deviceNr: String,
        platform: String,
        deviceSerial: String,
        appVersion: String,
        deviceSecret: String?,
        identity: Identity
    ): EnsureResponse {
        // Replay protection for the signed entitlement: a random nonce per request; whatever the
        // server echoes has to match it, or this is an old/replayed response.
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }
            .joinToString("") { "%02x".format(it) }
        // The nonce is sent so the server can echo it in the signed payload; it is only checked
        // below when a public key is configured.
        val body = JSONObject()
            .put("device_nr", deviceNr)
            .put("platform", platform)
            .put("app_version", appVersion)
            .put("secret_supported", true)
            .put("nonce", nonce)
        // Blank serial and secret are left out rather than sent as empty strings, and the same
        // goes for any null identity field.
        if (deviceSerial.isNotBlank()) body.put("device_serial", deviceSerial)
        if (!deviceSecret.isNullOrBlank()) body.put("device_secret", deviceSecret)
        identity.mac?.let { body.put("mac", it) }
        identity.hardwareUid?.let { body.put("hardware_uid", it) }
        identity.ssaid?.let { body.put("ssaid", it) }
        body.put("hw_profile", identity.hwProfile)
        // Unauthenticated: the device proves itself with device_nr and the optional secret, not
        // the bearer token.
        val res = request("POST", "/devices/ensure", body, auth = false)
        val data = res.optJSONArray("playlists") ?: JSONArray()
        val out = ArrayList<RemotePlaylistSummary>()
        for (i in 0 until data.length()) {
            // Non-object entries in the array are skipped instead of failing the whole call.
            val item = data.optJSONObject(i) ?: continue
            // Missing fields become empty strings: a blank type falls back to "m3u", and an
            // epg_url of "" or the text "null" ends up as "".
            out += RemotePlaylistSummary(
                // remote ids get a prefix so they stay apart from local playlist ids
                "laratv-" + item.optInt("id"),
                item.optString("title"),
                item.optString("url"),
                item.optString("type", "m3u").ifBlank { "m3u" },
                item.optString("epg_url").let { if (it.isBlank() || it == "null") null else it }.orEmpty(),
                item.optString("updated_at"),
                item.optBoolean("hide_stream_info", false),
                item.optBoolean("file_missing", false)
            )
        }
        // A missing client object leaves client name and email null in the response.
        val client = res.optJSONObject("client")
        // When "entitled" is absent it is derived: for example {license_active:false,
        // free_trial:true} gives true, and neither flag gives false.
        val entitled = res.optBoolean(
            "entitled",
            res.optBoolean("license_active", false) || res.optBoolean("free_trial", false),
        )
        // --- entitlement signature check ---
        val echoedNonce = res.optString("nonce").takeIf { it.isNotBlank() }
        // A missing device_id becomes -1, and that -1 is what goes into the signed string, so it
        // must match what the server signed.
        val signedDeviceId = res.optInt("device_id", -1)
        val licenseActive = res.optBoolean("license_active", false)
        val disabled = res.optBoolean("disabled", false)
        val licenseExpired = res.optBoolean("license_expired", false)
        // signed_at is kept null when absent so the check below can treat the reply as unsigned
        // rather than signed at 0.
        val signedAt = if (res.has("signed_at")) res.optLong("signed_at") else null
        val sig = res.optString("signature").takeIf { it.isNotBlank() }
        // A blank public key disables the check (null); a missing signature counts as failed.
        val signatureValid: Boolean? =
            if (ENTITLEMENT_PUBLIC_KEY.isBlank()) null
            else if (sig == null || signedAt == null) false
            else if (echoedNonce != nonce) false // freshness: the nonce has to match
            else try {
                // The public key is Base64 X.509 (SubjectPublicKeyInfo) DER, decoded with NO_WRAP.
                val pub = KeyFactory.getInstance("RSA")
                    .generatePublic(X509EncodedKeySpec(Base64.decode(ENTITLEMENT_PUBLIC_KEY, Base64.NO_WRAP)))
                val verifier = Signature.getInstance("SHA256withRSA")
                verifier.initVerify(pub)
                // The signed text is the fields joined by "|", booleans as 1/0; for example device
                // 42, entitled and licensed, neither disabled nor expired, gives
                // "v1|<nonce>|42|1|1|0|0|<signed_at>". The local entitled value, including its
                // fallback, is used, so the server must sign the same value.
                val signingData = listOf(
                    "v1",
                    nonce,
                    signedDeviceId.toString(),
                    if (entitled) "1" else "0",
                    if (licenseActive) "1" else "0",
                    if (disabled) "1" else "0",
                    if (licenseExpired) "1" else "0",
                    signedAt.toString(),
                ).joinToString("|")
                verifier.update(signingData.toByteArray(Charsets.UTF_8))
                // The signature is Base64 with NO_WRAP; a bad key, a bad encoding or a mismatch
                // all end up as false, never as an exception.
                verifier.verify(Base64.decode(sig, Base64.NO_WRAP))
            } catch (e: Throwable) {
                // Any error here is only logged and counted as a failed check, so a broken key
                // turns into signatureValid = false instead of an exception from ensureDevice.
                Log.w("EvviRixEntSig", "entitlement signature verification error", e)
                false
            }
        // Sentinel values become null: a negative license_days_remaining, a non-positive
        // poll_after_seconds and a missing playlists_withheld. Blank strings and the text "null"
        // also become null through nullIfBlank.
        return EnsureResponse(
            res.optInt("device_id", -1),
            res.optString("dac"),
            entitled,
            if (res.has("playlists_withheld")) res.optBoolean("playlists_withheld") else null,
            res.optBoolean("license_active", false),
            res.optBoolean("trial", false),
            res.optInt("license_days_remaining", -1).takeIf { it >= 0 },
            res.optBoolean("free_trial", false),
            res.optInt("free_trial_days_remaining", 0),
            res.optBoolean("recovered", false),
            res.optBoolean("disabled", false),
            res.optBoolean("license_expired", false),
            nullIfBlank(res.optString("license_expires_at")),
            nullIfBlank(res.optString("license_type")),
            nullIfBlank(client?.optString("name")),
            nullIfBlank(client?.optString("email")),
            out,
            parseMessages(res.optJSONArray("messages")),
            nullIfBlank(res.optString("parental_reset_at")),
            nullIfBlank(res.optString("device_secret")),
            res.optBoolean("secret_required", false),
            signatureValid,
            res.optInt("poll_after_seconds", 0).takeIf { it > 0 },
        )
    }

    /**
     * Silently does nothing when device number or message id is blank; HTTP failures still surface
     * as ApiException from request().
     */
    fun ackMessage(deviceNr: String, messageId: String, deviceSecret: String?) {
        if (deviceNr.isBlank() || messageId.isBlank()) return
        val b = JSONObject().put("device_nr", deviceNr).put("message_id", messageId)
        if (!deviceSecret.isNullOrBlank()) b.put("device_secret", deviceSecret)
        // allowEmptyBody lets a 2xx reply with no body count as success; the returned JSON is
        // ignored.
        request("POST", "/devices/messages/ack", b, auth = false, allowEmptyBody = true)
    }


    /**
     * Needs the bearer token; without it the call fails with status 0 before any network traffic.
     */
    @Throws(ApiException::class)
    fun getAccount(): MeResponse {
        requireAuthToken()

        val res = request("GET", "/devices/me", null, auth = true)
        val deviceJson = res.optJSONObject("device")
        val userJson = res.optJSONObject("user")

        // A missing device or user object yields a placeholder DTO with id 0 and empty strings
        // rather than null, so callers cannot tell "absent" from a real id.
        val device = deviceJson?.let {
            DeviceDto(
                it.optInt("id", 0),
                it.optString("name", ""),
                it.optString("device_nr", ""),
                nullIfBlank(it.optString("last_seen_at")),
                nullIfBlank(it.optString("activation_code")),
                nullIfBlank(it.optString("platform")),
            )
        } ?: DeviceDto(0, "", "", null, null, null)

        val user = userJson?.let {
            UserDto(
                it.optInt("id", 0),
                it.optString("name", ""),
                it.optString("email", ""),
            )
        } ?: UserDto(0, "", "")

        // opt returns Java null for a missing key and JSONObject.NULL for an explicit JSON null;
        // both become null, and anything else is kept as its JSON text.
        val subscriptionAny = res.opt("subscription")
        val subscription = if (subscriptionAny == null || subscriptionAny == JSONObject.NULL) {
            null
        } else {
            subscriptionAny.toString()
        }

        return MeResponse(device, user, subscription)
    }

    /**
     * Playlists of the linked device.
     */
    @Throws(ApiException::class)
    fun getPlaylists(): ArrayList<RemotePlaylistSummary> {
        // Same token precondition as getAccount.
        requireAuthToken()
        val res = request("GET", "/devices/me/playlists", null, auth = true)
        val data = res.optJSONArray("data") ?: JSONArray()
        val out = ArrayList<RemotePlaylistSummary>()
        for (i in 0 until data.length()) {
            val item = data.optJSONObject(i) ?: continue
            // This endpoint uses camelCase keys and its ids are used as sent, without the prefix
            // ensureDevice adds, so the two lists do not share an id space.
            out += RemotePlaylistSummary(
                item.optString("id"),
                item.optString("name"),
                item.optString("sourceUrl"),
                item.optString("type", "m3u"),
                item.optString("epgUrl", ""),
                item.optString("updated_at", ""),
                item.optBoolean("hide_stream_info", false),
                item.optBoolean("file_missing", false)
            )
        }
        return out
    }

    /**
     * Movie metadata match by title. device_nr and the optional secret are sent along.
     */
    @Throws(ApiException::class)
    fun matchMovie(
        deviceNr: String,
        query: MovieQuery,
        deviceSecret: String?
    ): SearchResult {
        // Blank inputs return "unavailable" without calling the server, the same result as a
        // failed request.
        if (deviceNr.isBlank()) return EmptyResult.unavailable
        if (query.title.isBlank()) return EmptyResult.unavailable
        val titleClean = query.title

        // The endpoint takes a list of titles; a single one is sent.
        val movie = JSONObject().put("title", titleClean)
        // The year is only sent when known; the server sees a one-element titles array.
        query.year?.let { movie.put("year", it) }
        val body = JSONObject()
            .put("device_nr", deviceNr)
            .put("titles", JSONArray().put(movie))
        if (!deviceSecret.isNullOrBlank()) body.put("device_secret", deviceSecret)
        // request failed or not configured: unavailable
        val body0 = runCatching {
            request("POST", "/movies/match", body, auth = false)
        }.getOrNull()
        // A reply without configured=true counts as the service being off, not as "no match".
        if (body0 == null || !body0.optBoolean("configured", false)) {
            return EmptyResult.unavailable
        }
        // Only the first result is read; an empty array, or a first entry without a match object,
        // gives notFound.
        val first = body0.optJSONArray("results")?.optJSONObject(0)
            ?: return EmptyResult.notFound
        val match = first.optJSONObject("match") ?: return EmptyResult.notFound
        return FoundResult(parseMovie(match))
    }

    /**
     * Movie details by TMDB id; null if they can't be fetched.
     */
    @Throws(ApiException::class)
    fun fetchMovie(tmdbId: Int, deviceNr: String, deviceSecret: String?): MovieMeta? {
        // Non-positive TMDB ids and blank device numbers short-circuit to null.
        if (deviceNr.isBlank() || tmdbId <= 0) return null
        val device = URLEncoder.encode(deviceNr, "UTF-8")
        // The secret travels in a header rather than the query string; with no secret the header
        // is omitted.
        val secretHeaders: Map<String, String> =
            if (deviceSecret.isNullOrBlank()) emptyMap()
            else mapOf("X-Device-Secret" to deviceSecret)
        // Any failure, including non-2xx statuses and bad JSON, collapses to null through
        // runCatching.
        val res = runCatching {
            request("GET", "/movies/$tmdbId?device_nr=$device", null, auth = false, headers = secretHeaders)
        }.getOrNull() ?: return null
        if (!res.optBoolean("configured", false)) return null
        val movie = res.optJSONObject("movie") ?: return null
        val castArr = movie.optJSONArray("cast")
        // Cast entries without a non-blank name are dropped; character and photo URL may be null.
        val cast = if (castArr == null) emptyList() else buildList<CastMember> {
            for (i in 0 until castArr.length()) {
                val c = castArr.optJSONObject(i) ?: continue
                val name = nullIfBlank(c.optString("name")) ?: continue
                add(
                    CastMember(
                        name,
                        nullIfBlank(c.optString("character")),
                        nullIfBlank(c.optString("profile_url"))
                    )
                )
            }
        }
        // tmdb_id falls back to the requested id. A missing rating reads as NaN from optDouble and
        // becomes null, and zero year or runtime also becomes null.
        return MovieMeta(
            movie.optInt("tmdb_id", tmdbId),
            emptyIfNull(movie.optString("title")),
            movie.optInt("year").takeIf { it > 0 },
            emptyIfNull(movie.optString("overview")),
            movie.optDouble("rating").takeIf { !it.isNaN() && it > 0 },
            nullIfBlank(movie.optString("poster_url")),
            nullIfBlank(movie.optString("backdrop_url")),
            movie.optJSONArray("genres")?.let { arr ->
                buildList { for (i in 0 until arr.length()) nullIfBlank(arr.optString(i))?.let(::add) }
            } ?: emptyList<String>(),
            cast,
            nullIfBlank(movie.optString("director")),
            movie.optInt("runtime").takeIf { it > 0 },
            nullIfBlank(movie.optString("trailer_url"))
        )
    }

    /**
     * One-time pairing code for the device; the device_secret is sent when known.
     */
    @Throws(ApiException::class)
    fun createShortCode(deviceNr: String, deviceSecret: String?): ShortCodeResponse {
        // deviceNr is sent even when blank; validation is left to the server.
        val body = JSONObject().put("device_nr", deviceNr)
        if (!deviceSecret.isNullOrBlank()) body.put("device_secret", deviceSecret)
        val res = request("POST", "/devices/short-code", body, auth = false)
        // ttl_seconds defaults to 120 when absent; code and expires_at are empty strings when
        // missing.
        return ShortCodeResponse(
            res.optString("code"),
            res.optString("expires_at"),
            res.optInt("ttl_seconds", 120),
        )
    }


    /**
     * Needs the bearer token; a missing license object reads as inactive with null expiry and
     * number.
     */
    @Throws(ApiException::class)
    fun getLicenseStatus(): DeviceStatus {
        requireAuthToken()

        val res = request("GET", "/devices/me/status", null, auth = true)
        val licenseJson = res.optJSONObject("license")

        val active = licenseJson?.optBoolean("active", false) ?: false
        val expiresAt = nullIfBlank(licenseJson?.optString("expires_at"))
        val licenseNr = nullIfBlank(licenseJson?.optString("license_nr"))
        // Unlike the license fields, buy_url is not passed through nullIfBlank, so a missing value
        // is an empty string.
        val buyUrl = res.optString("buy_url")

        return DeviceStatus(
            active,
            expiresAt,
            licenseNr,
            buyUrl
        )
    }

    /**
     * Stream-quality mode, sent without a secret: { measure, measure_until (epoch sec->ms) }.
     */
    @Throws(ApiException::class)
    fun getStreamQualityMode(deviceNr: String): StreamMeasureMode {
        // The device number is URL-encoded, so spaces or symbols cannot break the query string.
        val qs = "?device_nr=" + URLEncoder.encode(deviceNr, "UTF-8")
        val res = request("GET", "/devices/stream-quality/mode$qs", null, auth = false)
        // measure_until is in seconds and is scaled to milliseconds: 90 becomes 90000, and a
        // missing value stays 0.
        return StreamMeasureMode(
            res.optLong("measure_until", 0L) * 1000L,
            res.optBoolean("measure", false)
        )
    }

    /**
     * Stream-quality report with throughput rounded to 1 decimal. Returns the measure mode from the
     * response, or null when the response has no "measure" field.
     */
    @Throws(ApiException::class)
    fun reportStreamQuality(
        deviceNr: String,
        streamQuality: String,
        streamMbps: Double,
        streamPingMs: Long?,
        streamRebuffers: Int
    ): StreamMeasureMode? {
        val body = JSONObject()
            .put("device_nr", deviceNr)
            .put("stream_quality", streamQuality)
            .put("stream_mbps", (String.format(Locale.US, "%.1f", streamMbps)).toDouble())
            .put("stream_rebuffers", streamRebuffers)
        // A null ping is left out rather than sent as null.
        if (streamPingMs != null) body.put("stream_ping_ms", streamPingMs)
        // An empty 2xx body becomes an empty object, which has no "measure" key and so returns
        // null.
        val res = request("POST", "/devices/stream-quality", body, auth = false, allowEmptyBody = true)
        if (!res.has("measure")) return null
        return StreamMeasureMode(
            res.optLong("measure_until", 0L) * 1000L,
            res.optBoolean("measure", false)
        )
    }

    /**
     * Status 0 marks a local precondition failure, not an HTTP status.
     */
    @Throws(ApiException::class)
    fun requireAuthToken() {
        if (authToken.isNullOrBlank()) throw ApiException(0, "Missing auth token", null)
    }

    /**
     * Every call goes through here: one connection per request, 8 s to connect and 12 s to read,
     * always disconnected in finally.
     */
    private fun request(
        method: String,
        path: String,
        body: JSONObject?,
        auth: Boolean,
        headers: Map<String, String> = emptyMap(),
        allowEmptyBody: Boolean = false
    ): JSONObject {
        // trimEnd avoids a double slash, since every path starts with "/": a base ending in
        // "/api/" plus "/devices/me" gives "/api/devices/me".
        val fullUrl = URL(baseUrl.trimEnd('/') + path)
        val conn = (fullUrl.openConnection() as HttpURLConnection)
        conn.requestMethod = method
        conn.connectTimeout = 8_000
        conn.readTimeout = 12_000
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("User-Agent", "EvviRix/1.0 Android")
        if (method == "POST") {
            conn.setRequestProperty("Content-Type", "application/json")
        }
        // The Authorization header is only set when the caller asks for auth and a token exists;
        // otherwise the request goes out without it.
        if (auth && !authToken.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $authToken")
        }
        // Extra headers are applied last, so they can override any header set above.
        for ((k, v) in headers) conn.setRequestProperty(k, v)

        try {
            if (method == "POST") {
                conn.doOutput = true
                // A POST with a null body sends "{}" so the server always receives valid JSON.
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(body?.toString() ?: "{}") }
            }

            // Reading responseCode is what actually sends the request and waits for the status
            // line.
            val status = conn.responseCode
            if (status !in 200..299) {
                throw parseHttpError(conn, status)
            }
            val raw = readBody(conn)
            // A 2xx reply with a blank body is an error unless the caller opted in with
            // allowEmptyBody.
            if (raw.isNullOrBlank()) {
                if (allowEmptyBody) return JSONObject()
                throw ApiException(status, "Empty response body", null)
            }
            return try {
                JSONObject(raw)
            } catch (x: JSONException) {
                throw ApiException(status, "Malformed JSON: ${x.message}", null)
            }
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        /**
         * Java callers' form of request() with Kotlin's default mask: bit 16 defaults the headers
         * to none, bit 32 allowEmptyBody to false.
         */
        @JvmStatic
        fun `request$default`(api: DeviceApi, method: String, path: String, body: JSONObject?, auth: Boolean, headers: Map<String, String>?, mask: Int): JSONObject =
            api.request(method, path, body, auth, if (mask and 16 != 0) emptyMap() else headers!!)

        // Empty: the entitlement signature check is disabled.
        private const val ENTITLEMENT_PUBLIC_KEY = ""

        /**
         * Builds "code: message" from the error body, accepting {"error":{"code","message"}},
         * {"error":"x"} or {"message":"x"}. For example, 429 with {"error":"rate_limited"} gives
         * "rate_limited: HTTP 429". A body that is not JSON keeps the http_<status> defaults.
         */
        fun parseHttpError(conn: HttpURLConnection, status: Int): ApiException {
            // For error statuses, readBody falls back to the error stream, since inputStream
            // throws on 4xx/5xx.
            val body = readBody(conn).orEmpty()
            var code = "http_$status"
            var message = "HTTP $status"
            if (body.isNotBlank()) {
                runCatching {
                    val json = JSONObject(body)
                    val errObj = json.optJSONObject("error")
                    if (errObj != null) {
                        code = errObj.optString("code", code)
                        message = errObj.optString("message", message)
                    } else if (json.has("error")) {
                        code = json.optString("error", code)
                    } else if (json.has("message")) {
                        message = json.optString("message", message)
                    }
                }
            }
            val baseMessage = "$code: $message"
            // Retry-After: delay seconds first, then an HTTP date; a past date gives 0,
            // a missing or unparsable value gives null.
            val retryAfterSeconds = conn.getHeaderField("Retry-After")?.trim()?.let { raw ->
                raw.toLongOrNull()?.coerceIn(0L, Int.MAX_VALUE.toLong())?.toInt()
                    ?: runCatching {
                        // Only an RFC 1123 style date such as the one HTTP uses is understood; a
                        // numeric value like "-5" is caught earlier and clamped to 0.
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(raw)
                    }.getOrNull()?.let { at ->
                        ((at.time - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt()
                    }
            }
            return ApiException(status, baseMessage, retryAfterSeconds)
        }

        /**
         * Returns null when neither stream is available; the reader is closed after reading the
         * whole text.
         */
        fun readBody(conn: HttpURLConnection): String? {
            val stream: InputStream? = try {
                conn.inputStream
            } catch (_: IOException) {
                conn.errorStream
            }
            if (stream == null) return null
            stream.bufferedReader(Charsets.UTF_8).use { return it.readText() }
        }

        /**
         * org.json's optString returns the text "null" for a JSON null, so that text is treated
         * like a blank value.
         */
        fun nullIfBlank(value: String?): String? {
            if (value.isNullOrBlank() || value == "null") return null
            return value
        }

        /**
         * Unlike nullIfBlank, blank strings are kept as they are; only null and the text "null"
         * become "".
         */
        fun emptyIfNull(value: String?): String {
            if (value == null || value == "null") return ""
            return value
        }

        @JvmStatic
        fun parseMovie(json: JSONObject): MovieMeta {
            val tmdbId = json.optInt("tmdb_id", -1)
            val titleRaw = json.optString("title")
            val overviewRaw = json.optString("overview")
            val posterRaw = json.optString("poster_url")
            val backdropRaw = json.optString("backdrop_url")
            val yearVal = json.optInt("year")
            val yearOrNull = if (yearVal > 0) yearVal else null
            val ratingVal = json.optDouble("rating")
            val ratingOrNull = if (ratingVal.isNaN() || ratingVal <= 0) null else ratingVal
            val genresArr = json.optJSONArray("genres")
            val genres = if (genresArr == null) emptyList()
            else buildList {
                for (i in 0 until genresArr.length()) {
                    val g = nullIfBlank(genresArr.optString(i)) ?: continue
                    add(g)
                }
            }
            return MovieMeta(
                tmdbId,
                emptyIfNull(titleRaw),
                yearOrNull,
                emptyIfNull(overviewRaw),
                ratingOrNull,
                nullIfBlank(posterRaw),
                nullIfBlank(backdropRaw),
                genres,
                emptyList<CastMember>(),
                null,
                null,
                null,
            )
        }

        /**
         * No profile object, or a blank config, means no usable profile and gives null; missing id
         * and name fall back to fixed defaults, and pass_id falls back to 0.
         */
        fun parseProfile(root: JSONObject): RemoteVpnProfile? {
            val obj = root.optJSONObject("profile") ?: return null
            val config = obj.optString("config").ifBlank { null } ?: return null
            return RemoteVpnProfile(
                obj.optString("id").ifBlank { "laratv_unknown" },
                obj.optString("name").ifBlank { "UltraVPN" },
                config,
                nullIfBlank(obj.optString("expires_at")),
                obj.optLong("pass_id", 0L),
            )
        }

        /**
         * Messages without an id are skipped, since the id is needed for ackMessage. kind defaults
         * to "announcement", and contact is null when absent.
         */
        internal fun parseMessages(arr: JSONArray?): List<ServerMessage> {
            if (arr == null) return emptyList()
            return buildList {
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    val id = nullIfBlank(item.optString("id")) ?: continue
                    val contactObj = item.optJSONObject("contact")
                    val contact = contactObj?.let {
                        ResellerContact(
                            nullIfBlank(it.optString("name")),
                            nullIfBlank(it.optString("phone")),
                            nullIfBlank(it.optString("whatsapp")),
                            nullIfBlank(it.optString("telegram")),
                            nullIfBlank(it.optString("email")),
                        )
                    }
                    add(
                        ServerMessage(
                            id,
                            item.optString("kind", "announcement"),
                            emptyIfNull(item.optString("title")),
                            emptyIfNull(item.optString("body")),
                            nullIfBlank(item.optString("playlist_title")),
                            nullIfBlank(item.optString("expired_at")),
                            contact,
                        )
                    )
                }
            }
        }
    }
}
