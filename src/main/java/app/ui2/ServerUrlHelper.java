/*
 * Handles Xtream-style server URLs. parseCredentials pulls the server base, username and password
 * from query parameters or from a path like /live/user/pass/. fetchAccountInfo downloads the
 * player API reply with those credentials and maps its user_info and server_info objects into an
 * XtreamAccount. redactUrl masks the same credential positions as "***" for logging. Parse and
 * fetch failures become null results, and redaction failures become a fixed placeholder.
 */
package app.ui2;

import android.net.Uri;

import app.collections.CollectionUtils;
import kotlin.collections.SetsKt;
import app.kotlin.Intrinsics;
import kotlin.Result.Failure;
import app.task.HashUtils;
import app.text.PrefixKt;
import kotlin.text.StringsKt;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/** Parses Xtream credentials from URLs, fetches account info and redacts URLs for logging. */
public abstract class ServerUrlHelper {
    /**
     * Playlist types accepted as the first path segment; compared after lowercasing, so "LIVE"
     * also matches.
     */
    public static final Set PLAYLIST_TYPES = SetsKt.setOf(new String[]{"playlist", "live", "movie", "series", "vod"});

    /**
     * Returns null when the fetch yields no body, the body is not a JSON object, or user_info is
     * absent. fastMode cuts the connect timeout from 12000 to 5000 ms and is also passed to
     * HttpFetcher.dropFirstAgent; the read timeout stays 15000 ms.
     */
    public static XtreamAccount fetchAccountInfo(XtreamCredentials creds, boolean fastMode) {
        // The VLC user agent is tried first, then the other known agents
        List vlcAgent = android.support.v4.media.session.a_2.T("VLC/3.0.20 LibVLC/3.0.20");
        ArrayList otherAgents = new ArrayList();
        for (Object agent : HttpFetcher.USER_AGENTS) {
            if (!Intrinsics.a((String) agent, "VLC/3.0.20 LibVLC/3.0.20")) {
                otherAgents.add(agent);
            }
        }
        List vlcFirst = CollectionUtils.G0(vlcAgent, otherAgents);
        String playerApi = creds.buildPlayerApiUrl();
        List userAgents = HttpFetcher.dropFirstAgent(vlcFirst, fastMode);
        int connectTimeout = fastMode ? 5000 : 12000;
        String it = HttpFetcher.fetchTextWithAgents(playerApi, userAgents, connectTimeout, 15000, new StringTransformer(6)).body;
        if (it == null) {
            return null;
        }
        String fallbackUser = creds.username;
        Intrinsics.e(fallbackUser, "fallbackUsername");
        Object parsed;
        try {
            // JSONObject throws on malformed or non-object text; the failure is caught here and
            // turned into a null result below.
            parsed = new JSONObject(it);
        } catch (Throwable th) {
            parsed = new Failure(th);
        }
        JSONObject jSONObject = (JSONObject) (parsed instanceof Failure ? null : parsed);
        if (jSONObject == null) {
            return null;
        }
        JSONObject userInfo = jSONObject.optJSONObject("user_info");
        if (userInfo == null) {
            return null;
        }
        JSONObject serverInfo = jSONObject.optJSONObject("server_info");
        // Falls back to the username from the credentials when the reply omits it.
        String username = userInfo.optString("username", fallbackUser);
        Intrinsics.d(username, "optString(...)");
        String status = userInfo.optString("status", "");
        Intrinsics.d(status, "optString(...)");
        // These helpers accept both numbers and numeric strings, so "exp_date": "12345" and
        // "exp_date": 12345 read the same.
        Long expDate = optLongOrNull(userInfo, "exp_date");
        Long createdAt = optLongOrNull(userInfo, "created_at");
        Integer maxConnections = optIntOrNull(userInfo, "max_connections");
        Integer activeConnections = optIntOrNull(userInfo, "active_cons");
        // auth counts as true when it is the string "1" or the number 1; anything else, including
        // a missing field, counts as false.
        boolean authenticated = Intrinsics.a(userInfo.optString("auth", "0"), "1") || userInfo.optInt("auth", 0) == 1;
        String message = userInfo.optString("message", "");
        Intrinsics.d(message, "optString(...)");
        // timestamp_now is read only when server_info exists; otherwise it is null.
        return new XtreamAccount(username, status, expDate, createdAt, maxConnections, activeConnections, authenticated, message, serverInfo != null ? optLongOrNull(serverInfo, "timestamp_now") : null);
    }

    /**
     * Returns null for a missing or JSON-null field, for a string that is empty or "null" after
     * StringUtils.Y, or for text that is not an int. A number goes through Number.intValue, so 3.9
     * gives 3.
     */
    public static Integer optIntOrNull(JSONObject json, String name) {
        if (json.isNull(name)) {
            return null;
        }
        Object o = json.opt(name);
        if (o instanceof Number) {
            return Integer.valueOf(((Number) o).intValue());
        }
        if (o instanceof String) {
            String it = StringUtils.Y((String) o).toString();
            if (it.length() <= 0 || it.equals("null")) {
                it = null;
            }
            if (it != null) {
                return StringsKt.toIntOrNull(it);
            }
        }
        return null;
    }

    /**
     * Same rules as optIntOrNull but yields a Long: the string "12345" gives 12345, and "12a"
     * gives null.
     */
    public static Long optLongOrNull(JSONObject json, String name) {
        if (json.isNull(name)) {
            return null;
        }
        Object o = json.opt(name);
        if (o instanceof Number) {
            return Long.valueOf(((Number) o).longValue());
        }
        if (o instanceof String) {
            String it = StringUtils.Y((String) o).toString();
            if (it.length() <= 0 || it.equals("null")) {
                it = null;
            }
            if (it != null) {
                return StringsKt.toLongOrNull(it);
            }
        }
        return null;
    }

    public static XtreamCredentials parseCredentials(String url) {
        Intrinsics.e(url, "url");
        Object parsed;
        try {
            parsed = Uri.parse(StringUtils.Y(url).toString());
        } catch (Throwable th) {
            parsed = new Failure(th);
        }
        Uri uri = (Uri) (parsed instanceof Failure ? null : parsed);
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        int port = uri.getPort();
        String serverUrl = scheme + "://" + host + (port != -1 ? HashUtils.withPrefix(port, ":") : "");
        // The exact query name is tried first, then the looser name match in findQueryParam.
        String username = uri.getQueryParameter("username");
        if (username == null) {
            username = findQueryParam(uri, "username");
        }
        String pwd = uri.getQueryParameter("password");
        if (pwd == null) {
            pwd = findQueryParam(uri, "password");
        }
        if (username == null || StringUtils.J(username) || pwd == null || StringUtils.J(pwd)) {
            // Fall back to path-style credentials: /<type>/<username>/<password>/...
            List pathSegments = uri.getPathSegments();
            Intrinsics.d(pathSegments, "getPathSegments(...)");
            List arrayList = new ArrayList();
            for (Object element : pathSegments) {
                String it = (String) element;
                // Empty segments are dropped, so a double slash does not shift the type, user and
                // password positions.
                if (it.length() > 0) {
                    arrayList.add(element);
                }
            }
            if (arrayList.size() < 3) {
                return null;
            }
            Object first = arrayList.get(0);
            Intrinsics.d(first, "get(...)");
            String type = ((String) first).toLowerCase(Locale.ROOT);
            Intrinsics.d(type, "toLowerCase(...)");
            // Only known types count: "/live/u/p/1.ts" gives user u and password p, while
            // "/files/a/b" gives null.
            if (!PLAYLIST_TYPES.contains(type)) {
                return null;
            }
            String user = (String) arrayList.get(1);
            String password = (String) arrayList.get(2);
            if (StringUtils.J(user) || StringUtils.J(password)) {
                return null;
            }
            return new XtreamCredentials(serverUrl, user, password);
        }
        return new XtreamCredentials(serverUrl, username, pwd);
    }

    /**
     * Returns the value of the first query name, in the Uri's iteration order, that PrefixKt.z
     * accepts with substring; null when none matches or reading the query throws.
     */
    public static String findQueryParam(Uri uri, String substring) {
        Object value;
        try {
            String keyName;
            Iterator it = uri.getQueryParameterNames().iterator();
            while (true) {
                if (!it.hasNext()) {
                    keyName = null;
                    break;
                }
                String next = (String) it.next();
                if (PrefixKt.z(next, substring)) {
                    keyName = next;
                    break;
                }
            }
            if (keyName != null) {
                value = uri.getQueryParameter(keyName);
            } else {
                value = null;
            }
        } catch (Throwable th) {
            value = new Failure(th);
        }
        return (String) (!(value instanceof Failure) ? value : null);
    }

    public static String redactUrl(String url) {
        Intrinsics.e(url, "url");
        try {
            Uri uri = Uri.parse(StringUtils.Y(url).toString());
            List pathSegments = uri.getPathSegments();
            Intrinsics.d(pathSegments, "getPathSegments(...)");
            List arrayList = new ArrayList();
            for (Object element : pathSegments) {
                String it = (String) element;
                if (it.length() > 0) {
                    arrayList.add(element);
                }
            }
            if (arrayList.size() >= 3 && PLAYLIST_TYPES.contains(((String) arrayList.get(0)).toLowerCase(Locale.ROOT))) {
                arrayList = CollectionUtils.M0(arrayList);
                // Positions 1 and 2 are the user and password, as in parseCredentials; empty
                // segments are already gone, so the rebuilt path has no double slashes.
                arrayList.set(1, "***");
                arrayList.set(2, "***");
                uri = uri.buildUpon().path("/" + CollectionUtils.D0(arrayList, "/", null, null, 62)).build();
            }
            Iterable queryNames = uri.getQueryParameterNames();
            Intrinsics.d(queryNames, "getQueryParameterNames(...)");
            List arrayList2 = new ArrayList();
            for (Object element : queryNames) {
                String it2 = (String) element;
                if (PrefixKt.z(it2, "username") || PrefixKt.z(it2, "password")) {
                    arrayList2.add(element);
                }
            }
            if (!arrayList2.isEmpty()) {
                // The query is rebuilt in name order; a name repeated in the URL appears once, and
                // unmasked names keep their first value.
                Uri.Builder builder = uri.buildUpon().clearQuery();
                Iterator it3 = uri.getQueryParameterNames().iterator();
                while (it3.hasNext()) {
                    String name = (String) it3.next();
                    builder.appendQueryParameter(name, arrayList2.contains(name) ? "***" : uri.getQueryParameter(name));
                }
                uri = builder.build();
            }
            return uri.toString();
        } catch (Throwable th) {
            return "<unloggable url>";
        }
    }
}
