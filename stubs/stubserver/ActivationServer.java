// Stand-in for the activation/device API (https://activation.example/api/v1, app.remote.DeviceApi): devices, pairing short codes, messages, playlists, movie data; licence answers always refuse.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers the routes DeviceApi calls under /api/v1 from what it is sent and what it keeps. Tests
 * feed it through the public methods (assignPlaylist, queueMessage, addMovie, pair, ...). The licence
 * is never granted: ensure answers entitled/license_active false and /devices/me/status inactive.
 * Run on its own with {@code java stubserver.ActivationServer [host] [port]} (default 127.0.0.2 443).
 */
public final class ActivationServer extends HttpsStandIn<ActivationServer> {

    /** One registered device. */
    public static final class Device {
        public final int id;
        public final String deviceNr;
        public String secret;
        public String activationCode;
        public String name;
        public String platform;
        public String appVersion;
        public String serial;
        public String hardwareUid;
        public String lastSeenAt;
        public boolean disabled;
        public boolean licenseExpired;
        public String parentalResetAt;
        /** Bearer token and the user it is paired to; null while unpaired. */
        public String token;
        public User user;
        public boolean measure;
        public long measureUntilEpochSec;
        public VpnPass vpn;
        public int heartbeats;
        public final List<Map<String, Object>> qualityReports = new ArrayList<>();
        public final List<Playlist> playlists = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final Set<String> acked = new LinkedHashSet<>();

        Device(int id, String deviceNr) {
            this.id = id;
            this.deviceNr = deviceNr;
        }
    }

    public static final class User {
        public final int id;
        public final String name;
        public final String email;

        User(int id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    public static final class Playlist {
        public final int id;
        public String title;
        public String url;
        public String type;
        public String epgUrl;
        public String updatedAt;
        public boolean hideStreamInfo;
        public boolean fileMissing;

        Playlist(int id) {
            this.id = id;
        }
    }

    public static final class Message {
        public final String id;
        public String kind = "announcement";
        public String title = "";
        public String body = "";
        public String playlistTitle;
        public String expiredAt;
        /** Contact rows (name, phone, whatsapp, telegram, email); empty means no contact. */
        public final Map<String, String> contact = new LinkedHashMap<>();

        public Message(String id) {
            this.id = id;
        }
    }

    public static final class CastMember {
        public final String name;
        public final String character;
        public final String profileUrl;

        public CastMember(String name, String character, String profileUrl) {
            this.name = name;
            this.character = character;
            this.profileUrl = profileUrl;
        }
    }

    public static final class Movie {
        public final int tmdbId;
        public final String title;
        public final int year;
        public String overview = "";
        public double rating;
        public String posterUrl;
        public String backdropUrl;
        public final List<String> genres = new ArrayList<>();
        public final List<CastMember> cast = new ArrayList<>();
        public String director;
        public int runtime;
        public String trailerUrl;

        public Movie(int tmdbId, String title, int year) {
            this.tmdbId = tmdbId;
            this.title = title;
            this.year = year;
        }
    }

    public static final class VpnPass {
        public final String id;
        public final String name;
        public final String config;
        public final String expiresAt;
        public final long passId;

        public VpnPass(String id, String name, String config, String expiresAt, long passId) {
            this.id = id;
            this.name = name;
            this.config = config;
            this.expiresAt = expiresAt;
            this.passId = passId;
        }
    }

    private static final class ShortCode {
        final String deviceNr;
        final long expiresAtMs;

        ShortCode(String deviceNr, long expiresAtMs) {
            this.deviceNr = deviceNr;
            this.expiresAtMs = expiresAtMs;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, ShortCode> shortCodes = new LinkedHashMap<>();
    private final Map<Integer, Movie> movies = new LinkedHashMap<>();
    private int nextDeviceId = 1;
    private int nextUserId = 1;
    private int nextPlaylistId = 1;
    /** Lifetime of a new short code in seconds. */
    public volatile int shortCodeTtlSeconds = 120;
    /** poll_after_seconds sent with every ensure answer; 0 leaves it out. */
    public volatile int pollAfterSeconds = 60;
    /** Whether /movies/* say they are configured; set by addMovie. */
    public volatile boolean moviesConfigured;
    private int throttleStatus;
    private Integer throttleRetryAfter;
    private int throttleCount;

    public ActivationServer(String host, int port) {
        super(host, port, "activation-stand-in");
    }

    public static void main(String[] args) throws Exception {
        ActivationServer s = new ActivationServer(args.length > 0 ? args[0] : "127.0.0.2",
                args.length > 1 ? Integer.parseInt(args[1]) : 443).start();
        System.out.println("activation stand-in on https://" + s.host + ":" + s.port() + "/api/v1");
    }

    // ---------------------------------------------------------------- what tests feed and read

    public synchronized Device device(String deviceNr) {
        return devices.get(deviceNr);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /** Pairs a registered device with a user (what the activation page does); returns its bearer token. */
    public synchronized String pair(String deviceNr, String userName, String email) {
        Device d = requireDevice(deviceNr);
        d.user = new User(nextUserId++, userName, email);
        d.token = hex(20);
        return d.token;
    }

    /** The activation page's step: pairs the device a live short code belongs to; null if the code is unknown or expired. */
    public synchronized String pairByShortCode(String code, String userName, String email) {
        ShortCode sc = shortCodes.get(code);
        if (sc == null || sc.expiresAtMs <= System.currentTimeMillis()) return null;
        shortCodes.remove(code);
        return pair(sc.deviceNr, userName, email);
    }

    /** The device a live short code was issued to, or null. */
    public synchronized String deviceForShortCode(String code) {
        ShortCode sc = shortCodes.get(code);
        return sc == null || sc.expiresAtMs <= System.currentTimeMillis() ? null : sc.deviceNr;
    }

    public synchronized Playlist assignPlaylist(String deviceNr, String title, String url, String type, String epgUrl) {
        Playlist p = new Playlist(nextPlaylistId++);
        p.title = title;
        p.url = url;
        p.type = type == null ? "m3u" : type;
        p.epgUrl = epgUrl;
        p.updatedAt = Instant.now().toString();
        requireDevice(deviceNr).playlists.add(p);
        return p;
    }

    public synchronized boolean removePlaylist(String deviceNr, int playlistId) {
        return requireDevice(deviceNr).playlists.removeIf(p -> p.id == playlistId);
    }

    public synchronized Message queueMessage(String deviceNr, String id, String kind, String title, String body) {
        Message m = new Message(id);
        if (kind != null) m.kind = kind;
        m.title = title == null ? "" : title;
        m.body = body == null ? "" : body;
        requireDevice(deviceNr).messages.add(m);
        return m;
    }

    public synchronized Set<String> acked(String deviceNr) {
        Device d = devices.get(deviceNr);
        return d == null ? Collections.emptySet() : new LinkedHashSet<>(d.acked);
    }

    public synchronized Movie addMovie(Movie movie) {
        movies.put(movie.tmdbId, movie);
        moviesConfigured = true;
        return movie;
    }

    public synchronized void setVpnPass(String deviceNr, VpnPass pass) {
        requireDevice(deviceNr).vpn = pass;
    }

    public synchronized void setMeasureMode(String deviceNr, boolean measure, long untilEpochSec) {
        Device d = requireDevice(deviceNr);
        d.measure = measure;
        d.measureUntilEpochSec = untilEpochSec;
    }

    public synchronized void setDisabled(String deviceNr, boolean disabled) {
        requireDevice(deviceNr).disabled = disabled;
    }

    public synchronized void setLicenseExpired(String deviceNr, boolean expired) {
        requireDevice(deviceNr).licenseExpired = expired;
    }

    /** Marks a parental-control reset from the account; the next ensure answer carries its time. */
    public synchronized void resetParental(String deviceNr) {
        requireDevice(deviceNr).parentalResetAt = Instant.now().toString();
    }

    /** The next {@code count} ensure calls answer {@code status} (429 or 503) with an optional Retry-After. */
    public synchronized void throttleEnsure(int status, Integer retryAfterSeconds, int count) {
        throttleStatus = status;
        throttleRetryAfter = retryAfterSeconds;
        throttleCount = count;
    }

    private Device requireDevice(String deviceNr) {
        Device d = devices.get(deviceNr);
        if (d == null) throw new IllegalArgumentException("unknown device " + deviceNr);
        return d;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class HttpError extends Exception {
        final int status;
        final String code;
        final Integer retryAfter;

        HttpError(int status, String code, String message) {
            this(status, code, message, null);
        }

        HttpError(int status, String code, String message, Integer retryAfter) {
            super(message);
            this.status = status;
            this.code = code;
            this.retryAfter = retryAfter;
        }
    }

    @Override
    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        Integer retryAfter = null;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, Object> body = Collections.emptyMap();
            if (raw.length > 0) {
                Object parsed = Json.parse(new String(raw, StandardCharsets.UTF_8));
                if (!(parsed instanceof Map)) throw new HttpError(400, "bad_json", "A JSON object is expected");
                body = asMap(parsed);
            }
            if (!path.startsWith("/api/v1/")) throw new HttpError(404, "not_found", "No such route");
            String route = path.substring("/api/v1".length());
            synchronized (this) {
                answer = route(method, route, query, body, ex.getRequestHeaders());
            }
            if (answer == null) status = 204;
        } catch (HttpError e) {
            status = e.status;
            retryAfter = e.retryAfter;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("code", e.code);
            err.put("message", e.getMessage());
            answer = Collections.singletonMap("error", err);
        } catch (RuntimeException e) {
            status = 400;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("code", "bad_request");
            err.put("message", String.valueOf(e.getMessage()));
            answer = Collections.singletonMap("error", err);
        }
        Headers h = ex.getResponseHeaders();
        if (retryAfter != null) h.set("Retry-After", String.valueOf(retryAfter));
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        h.set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String route, Map<String, String> query, Map<String, Object> body, Headers headers)
            throws HttpError {
        boolean post = method.equals("POST");
        boolean get = method.equals("GET");
        switch (route) {
            case "/devices/ensure":
                if (post) return ensure(body);
                break;
            case "/devices/short-code":
                if (post) return shortCode(body);
                break;
            case "/devices/messages/ack":
                if (post) return ack(body);
                break;
            case "/devices/me":
                if (get) return me(bearer(headers));
                break;
            case "/devices/me/status":
                if (get) return status(bearer(headers));
                break;
            case "/devices/me/playlists":
                if (get) return myPlaylists(bearer(headers));
                break;
            case "/devices/me/unpair":
                if (post) return unpair(bearer(headers));
                break;
            case "/devices/me/heartbeat":
                if (post) return heartbeat(bearer(headers), body);
                break;
            case "/devices/stream-quality/mode":
                if (get) return measureMode(knownDevice(query.get("device_nr")));
                break;
            case "/devices/stream-quality":
                if (post) return qualityReport(body);
                break;
            case "/vpn/device":
                if (post) return vpn(body);
                break;
            case "/movies/match":
                if (post) return matchMovies(body);
                break;
            default:
                if (route.startsWith("/movies/") && get) return movie(route.substring("/movies/".length()), query, headers);
                throw new HttpError(404, "not_found", "No such route");
        }
        throw new HttpError(405, "method_not_allowed", method + " is not allowed here");
    }

    private Map<String, Object> ensure(Map<String, Object> body) throws HttpError {
        if (throttleCount > 0) {
            throttleCount--;
            throw new HttpError(throttleStatus, throttleStatus == 429 ? "rate_limited" : "unavailable",
                    "Try again later", throttleRetryAfter);
        }
        String deviceNr = requireString(body, "device_nr");
        String serial = string(body, "device_serial");
        String hardwareUid = string(body, "hardware_uid");
        String sentSecret = string(body, "device_secret");
        Device d = devices.get(deviceNr);
        boolean recovered = false;
        boolean created = false;
        if (d == null) {
            // A reinstalled device gets a new number; its serial or hardware id finds the old record.
            Device old = null;
            for (Device c : devices.values()) {
                if ((serial != null && serial.equals(c.serial)) || (hardwareUid != null && hardwareUid.equals(c.hardwareUid))) {
                    old = c;
                    break;
                }
            }
            d = new Device(old != null ? old.id : nextDeviceId++, deviceNr);
            if (old != null) {
                recovered = true;
                d.secret = old.secret;
                d.activationCode = old.activationCode;
                d.user = old.user;
                d.token = old.token;
                d.disabled = old.disabled;
                d.licenseExpired = old.licenseExpired;
                d.playlists.addAll(old.playlists);
                d.messages.addAll(old.messages);
                d.acked.addAll(old.acked);
                devices.remove(old.deviceNr);
            } else {
                created = true;
                d.activationCode = code(8);
            }
            devices.put(deviceNr, d);
        }
        if (sentSecret != null && d.secret != null && !sentSecret.equals(d.secret)) {
            throw new HttpError(403, "device_secret_mismatch", "The device secret does not match this device");
        }
        String issuedSecret = null;
        if (d.secret == null && Boolean.TRUE.equals(body.get("secret_supported"))) {
            d.secret = hex(16);
            issuedSecret = d.secret;
        }
        // A known device that has a secret but did not send it is not trusted with account data.
        boolean secretRequired = !created && !recovered && d.secret != null && sentSecret == null && issuedSecret == null;
        if (recovered && sentSecret == null) issuedSecret = d.secret;
        d.platform = string(body, "platform");
        d.appVersion = string(body, "app_version");
        if (serial != null) d.serial = serial;
        if (hardwareUid != null) d.hardwareUid = hardwareUid;
        d.lastSeenAt = Instant.now().toString();

        Map<String, Object> res = new LinkedHashMap<>();
        res.put("device_id", d.id);
        res.put("dac", d.activationCode);
        res.put("nonce", string(body, "nonce"));
        res.put("signed_at", System.currentTimeMillis() / 1000L);
        // The licence is never granted here.
        res.put("entitled", false);
        res.put("license_active", false);
        res.put("trial", false);
        res.put("free_trial", false);
        res.put("free_trial_days_remaining", 0);
        res.put("license_expired", d.licenseExpired);
        res.put("disabled", d.disabled);
        res.put("recovered", recovered);
        res.put("secret_required", secretRequired);
        if (issuedSecret != null) res.put("device_secret", issuedSecret);
        if (d.parentalResetAt != null) res.put("parental_reset_at", d.parentalResetAt);
        if (pollAfterSeconds > 0) res.put("poll_after_seconds", pollAfterSeconds);
        List<Object> playlists = new ArrayList<>();
        // The assigned playlists are sent (and not withheld) only to a device that proved its secret.
        res.put("playlists_withheld", secretRequired);
        if (!secretRequired) {
            for (Playlist p : d.playlists) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", p.id);
                o.put("title", p.title);
                o.put("url", p.url);
                o.put("type", p.type);
                o.put("updated_at", p.updatedAt);
                o.put("epg_url", p.epgUrl);
                o.put("hide_stream_info", p.hideStreamInfo);
                o.put("file_missing", p.fileMissing);
                playlists.add(o);
            }
            if (d.user != null) {
                Map<String, Object> client = new LinkedHashMap<>();
                client.put("name", d.user.name);
                client.put("email", d.user.email);
                res.put("client", client);
            }
        }
        res.put("playlists", playlists);
        List<Object> messages = new ArrayList<>();
        if (!secretRequired) {
            for (Message m : d.messages) {
                if (d.acked.contains(m.id)) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", m.id);
                o.put("kind", m.kind);
                o.put("title", m.title);
                o.put("body", m.body);
                if (m.playlistTitle != null) o.put("playlist_title", m.playlistTitle);
                if (m.expiredAt != null) o.put("expired_at", m.expiredAt);
                if (!m.contact.isEmpty()) o.put("contact", new LinkedHashMap<String, Object>(m.contact));
                messages.add(o);
            }
        }
        res.put("messages", messages);
        return res;
    }

    private Map<String, Object> shortCode(Map<String, Object> body) throws HttpError {
        Device d = checkedDevice(body);
        long now = System.currentTimeMillis();
        shortCodes.values().removeIf(sc -> sc.expiresAtMs <= now || sc.deviceNr.equals(d.deviceNr));
        String code;
        do {
            code = code(6);
        } while (shortCodes.containsKey(code));
        int ttl = shortCodeTtlSeconds;
        shortCodes.put(code, new ShortCode(d.deviceNr, now + ttl * 1000L));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("code", code);
        res.put("expires_at", Instant.ofEpochMilli(now + ttl * 1000L).toString());
        res.put("ttl_seconds", ttl);
        return res;
    }

    private Map<String, Object> ack(Map<String, Object> body) throws HttpError {
        Device d = checkedDevice(body);
        String id = requireString(body, "message_id");
        boolean known = false;
        for (Message m : d.messages) known |= m.id.equals(id);
        if (!known) throw new HttpError(404, "message_not_found", "No such message for this device");
        d.acked.add(id);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("message_id", id);
        res.put("acked", true);
        return res;
    }

    private Map<String, Object> me(Device d) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", d.id);
        device.put("name", d.name != null ? d.name : (d.platform == null ? "Device " : d.platform + " ") + d.id);
        device.put("device_nr", d.deviceNr);
        device.put("last_seen_at", d.lastSeenAt);
        device.put("activation_code", d.activationCode);
        device.put("platform", d.platform);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", d.user.id);
        user.put("name", d.user.name);
        user.put("email", d.user.email);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("device", device);
        res.put("user", user);
        res.put("subscription", null);
        return res;
    }

    private Map<String, Object> status(Device d) {
        Map<String, Object> license = new LinkedHashMap<>();
        // Always inactive: the stand-in never grants a licence.
        license.put("active", false);
        license.put("expires_at", null);
        license.put("license_nr", null);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("license", license);
        res.put("buy_url", "https://activation.example/buy?device=" + d.deviceNr);
        return res;
    }

    private Map<String, Object> myPlaylists(Device d) {
        List<Object> data = new ArrayList<>();
        for (Playlist p : d.playlists) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", String.valueOf(p.id));
            o.put("name", p.title);
            o.put("sourceUrl", p.url);
            o.put("type", p.type);
            o.put("epgUrl", p.epgUrl == null ? "" : p.epgUrl);
            o.put("updated_at", p.updatedAt);
            o.put("hide_stream_info", p.hideStreamInfo);
            o.put("file_missing", p.fileMissing);
            data.add(o);
        }
        return Collections.singletonMap("data", data);
    }

    private Map<String, Object> unpair(Device d) {
        d.token = null;
        d.user = null;
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("device_nr", d.deviceNr);
        res.put("unpaired", true);
        return res;
    }

    private Map<String, Object> heartbeat(Device d, Map<String, Object> body) {
        d.heartbeats++;
        d.lastSeenAt = Instant.now().toString();
        if (string(body, "app_version") != null) d.appVersion = string(body, "app_version");
        if (string(body, "platform") != null) d.platform = string(body, "platform");
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("ok", true);
        res.put("last_seen_at", d.lastSeenAt);
        return res;
    }

    private Map<String, Object> measureMode(Device d) {
        Map<String, Object> res = new LinkedHashMap<>();
        boolean on = d.measure && d.measureUntilEpochSec > System.currentTimeMillis() / 1000L;
        res.put("measure", on);
        res.put("measure_until", on ? d.measureUntilEpochSec : 0L);
        return res;
    }

    private Map<String, Object> qualityReport(Map<String, Object> body) throws HttpError {
        Device d = knownDevice(requireString(body, "device_nr"));
        Map<String, Object> report = new LinkedHashMap<>(body);
        report.put("received_at", Instant.now().toString());
        d.qualityReports.add(report);
        return measureMode(d);
    }

    private Map<String, Object> vpn(Map<String, Object> body) throws HttpError {
        Device d = checkedDevice(body);
        if (d.vpn == null) throw new HttpError(404, "no_pass", "No VPN pass covers this device");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", d.vpn.id);
        p.put("name", d.vpn.name);
        p.put("config", d.vpn.config);
        p.put("expires_at", d.vpn.expiresAt);
        p.put("pass_id", d.vpn.passId);
        return Collections.singletonMap("profile", p);
    }

    private Map<String, Object> movie(String idPart, Map<String, String> query, Headers headers) throws HttpError {
        int id;
        try {
            id = Integer.parseInt(idPart);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "not_found", "No such movie");
        }
        Device d = knownDevice(query.get("device_nr"));
        checkSecret(d, headers.getFirst("X-Device-Secret"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("configured", moviesConfigured);
        if (!moviesConfigured) return res;
        Movie m = movies.get(id);
        if (m == null) throw new HttpError(404, "movie_not_found", "No such movie");
        Map<String, Object> o = movieJson(m);
        List<Object> cast = new ArrayList<>();
        for (CastMember c : m.cast) {
            Map<String, Object> co = new LinkedHashMap<>();
            co.put("name", c.name);
            co.put("character", c.character);
            co.put("profile_url", c.profileUrl);
            cast.add(co);
        }
        o.put("cast", cast);
        o.put("director", m.director);
        o.put("runtime", m.runtime);
        o.put("trailer_url", m.trailerUrl);
        res.put("movie", o);
        return res;
    }

    private Map<String, Object> matchMovies(Map<String, Object> body) throws HttpError {
        checkedDevice(body);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("configured", moviesConfigured);
        if (!moviesConfigured) return res;
        List<Object> results = new ArrayList<>();
        Object titles = body.get("titles");
        if (titles instanceof List) {
            for (Object t : (List<?>) titles) {
                Map<String, Object> q = asMap(t);
                String title = string(q, "title");
                Number year = q.get("year") instanceof Number ? (Number) q.get("year") : null;
                Movie best = null;
                for (Movie m : movies.values()) {
                    if (title == null || !normalize(m.title).equals(normalize(title))) continue;
                    if (year != null && m.year != year.intValue()) continue;
                    best = m;
                    break;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("query", title);
                r.put("match", best == null ? null : movieJson(best));
                results.add(r);
            }
        }
        res.put("results", results);
        return res;
    }

    private static Map<String, Object> movieJson(Movie m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("tmdb_id", m.tmdbId);
        o.put("title", m.title);
        o.put("year", m.year);
        o.put("overview", m.overview);
        o.put("rating", m.rating);
        o.put("poster_url", m.posterUrl);
        o.put("backdrop_url", m.backdropUrl);
        o.put("genres", new ArrayList<Object>(m.genres));
        return o;
    }

    private static String normalize(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray()) if (Character.isLetterOrDigit(c)) b.append(c);
        return b.toString();
    }

    private Device bearer(Headers headers) throws HttpError {
        String auth = headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) throw new HttpError(401, "unauthenticated", "Missing bearer token");
        String token = auth.substring(7).trim();
        for (Device d : devices.values()) if (token.equals(d.token)) return d;
        throw new HttpError(401, "invalid_token", "Unknown or revoked token");
    }

    private Device knownDevice(String deviceNr) throws HttpError {
        if (deviceNr == null || deviceNr.trim().isEmpty()) throw new HttpError(422, "device_nr_required", "device_nr is required");
        Device d = devices.get(deviceNr);
        if (d == null) throw new HttpError(404, "device_not_found", "Unknown device");
        return d;
    }

    private Device checkedDevice(Map<String, Object> body) throws HttpError {
        Device d = knownDevice(string(body, "device_nr"));
        checkSecret(d, string(body, "device_secret"));
        return d;
    }

    private static void checkSecret(Device d, String sent) throws HttpError {
        if (sent != null && !sent.isEmpty() && d.secret != null && !sent.equals(d.secret)) {
            throw new HttpError(403, "device_secret_mismatch", "The device secret does not match this device");
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String code(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return s.toString();
    }

    private static String requireString(Map<String, Object> body, String key) throws HttpError {
        String v = string(body, key);
        if (v == null || v.trim().isEmpty()) throw new HttpError(422, key + "_required", key + " is required");
        return v;
    }

    private static String string(Map<String, Object> body, String key) {
        Object v = body.get(key);
        if (v == null) return null;
        if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())) {
            return String.valueOf(((Number) v).longValue());
        }
        return String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("A JSON object is expected");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Minimal JSON reader/writer (maps, lists, strings, numbers, booleans, null). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("Trailing characters in JSON");
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = str();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return str();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("Bad JSON at " + i);
            String num = s.substring(start, i);
            if (num.contains(".") || num.contains("e") || num.contains("E")) return Double.parseDouble(num);
            return Long.parseLong(num);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i);
            i++;
        }

        private String str() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof Boolean || v instanceof Integer || v instanceof Long) {
                b.append(v);
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                b.append(Double.isFinite(d) ? String.valueOf(d) : "null");
            } else {
                quote(b, String.valueOf(v));
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
