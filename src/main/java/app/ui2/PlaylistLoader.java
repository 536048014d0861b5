/*
 * Turns a playlist address into a Playlist. Credentials parsed from the URL drive a source fetch
 * that runs alongside an account lookup on a second thread. Otherwise the body is downloaded, with
 * signed upload links going to the service host and falling back to the original address, and is
 * then parsed as JSON or M3U. Failures become PlaylistException values that carry a kind string
 * and a user-facing message, rethrown undeclared. parsePlaylistJson rebuilds a stored Playlist,
 * including its account details, from a JSONObject.
 */
package app.ui2;

import com.evvirix.tv.MainActivity;

import java.util.concurrent.ConcurrentHashMap;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import result.ResultKt;

public final class PlaylistLoader {

    public final MainActivity activity;

    public PlaylistLoader(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Downloads a signed upload link and returns the raw body, or throws PlaylistException. Any
     * exception from fetchResponse is folded into a Kotlin Result.Failure, so a thrown error and a
     * missing response both end as kind "unreachable".
     */
    public static String downloadUploadedPlaylist(String url, boolean quick) throws PlaylistException {
        int timeout = quick ? 5000 : 15000;
        Object result;
        FetchResponse response = null;
        try {
            result = HttpFetcher.fetchResponse(url, "MediaBox/1.0 Android",
                    timeout, 20000, false);
        } catch (Throwable t) {
            result = new kotlin.Result.Failure(t);
        }
        if (!(result instanceof kotlin.Result.Failure)) {
            response = (FetchResponse) result;
        }

        if (response == null) {
            throw new PlaylistException("unreachable", "Could not reach the server to download this uploaded playlist.");
        }

        int statusCode = response.code;
        String body = response.body;
        String trimmedBody = x4.k_2.Y(body).toString();

        // A body that is not a playlist carries the server's error message.
        String actualBody = null;
        if (trimmedBody.length() > 0) {
            if (!HttpFetcher.looksLikePlaylist(trimmedBody)) {
                actualBody = trimmedBody;
            }
        }

        String firstLine = null;
        // errDetail is taken from a non-playlist body only; it stays empty when the body is empty
        // or passes looksLikePlaylist. The canned messages below replace it only when
        // x4.k_2.J(errDetail) holds.
        if (actualBody != null) {
            List lines = x4.k_2.L(actualBody);
            String safeFirst = (String) e4.j_2.A0(lines);
            if (safeFirst != null) {
                firstLine = x4.k_2.Y(safeFirst).toString();
            }
        }
        if (firstLine == null) {
            firstLine = "";
        }

        String errDetail = firstLine;

        // 410 and 403 are tested before the range check, since both lie outside 200..299 and would
        // otherwise be reported as unreachable. For example, 403 gives kind "rejected", and 302
        // reaches the last branch with kind "unreachable".
        if (statusCode == 410) {
            if (x4.k_2.J(errDetail)) {
                errDetail = "The uploaded playlist file is missing on the server — the provider must upload it again.";
            }
            throw new PlaylistException("file_missing", errDetail);
        } else if (statusCode == 403) {
            if (x4.k_2.J(errDetail)) {
                errDetail = "This device is not entitled to download this playlist.";
            }
            throw new PlaylistException("rejected", errDetail);
        } else if (200 > statusCode || statusCode >= 300 || x4.k_2.J(body)) {
            if (x4.k_2.J(errDetail)) {
                errDetail = "The server returned no playlist for this upload (HTTP " + statusCode + ").";
            }
            throw new PlaylistException("unreachable", errDetail);
        }
        // The untrimmed body is returned, even though the checks above used its trimmed form.
        return body;
    }

    /**
     * Takes the credential path when parseCredentials succeeds and fetchAllSources returns at
     * least one sample. In every other case it downloads the body and parses it as JSON or M3U. It
     * throws PlaylistException, undeclared, when no channels result.
     */
    public final Playlist loadPlaylist(String url, String playlistId, String fallbackName,
                                       boolean hideStreams, boolean quick) {
        XtreamCredentials creds = ServerUrlHelper.parseCredentials(url);
        FutureTask accountTask = null;

        // The account lookup runs on its own thread so that it overlaps the source fetch.
        // accountTask.get() below joins it, so this method blocks until both are done.
        if (creds != null) {
            FutureTask task = new FutureTask(new AccountFetchTask(this, creds, quick));
            accountTask = task;
            new Thread(task, "xtream-account").start();
        }

        SampleBatch batch = null;
        if (creds != null) {
            Object result;
            // A failed source fetch is swallowed: batch stays null, and the same url then goes
            // down the plain download path.
            try {
                result = PlaybackStore.fetchAllSources(creds, quick);
            } catch (Throwable t) {
                result = new kotlin.Result.Failure(t);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                batch = (SampleBatch) result;
            }
        }

        ArrayList samples = batch != null ? batch.samples : null;

        XtreamAccount liveAccount = null;
        if (accountTask != null) {
            Object result;
            try {
                // Any failure from get(), including an exception thrown inside AccountFetchTask,
                // leaves liveAccount null; the playlist is still built, just without account
                // details.
                result = accountTask.get();
            } catch (Throwable t) {
                result = new kotlin.Result.Failure(t);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                liveAccount = (XtreamAccount) result;
            }
        }

        Playlist playlist;
        if (samples != null && !samples.isEmpty()) {
            // batch.incomplete is carried into the playlist as partialLoad.
            boolean partialLoad = batch != null && batch.incomplete;
            playlist = new Playlist(playlistId, fallbackName, samples, null, "xtream", partialLoad, null, false, 15336);
        } else {
            // Signed upload links are downloaded from the service host.
            String uploadedDownloadUrl = null;
            Object result;
            try {
                result = new URL(url);
            } catch (Throwable t) {
                result = new kotlin.Result.Failure(t);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                URL parsedUrl = (URL) result;
                String path = parsedUrl.getPath();

                // Only an address is rewritten whose path is exactly /playlists/<digits>/file,
                // with an optional trailing slash, and whose query has a hex signature parameter.
                // For example, path /playlists/17/file with query signature=ab12 keeps that path
                // and query, but takes its protocol, host and port from the fixed base URL.
                if (PLAYLIST_PATH_PATTERN.h.matcher(path).matches()) {
                    String query = parsedUrl.getQuery();
                    if (query != null && SIGNATURE_PARAM_PATTERN.h.matcher(query).find()) {
                        try {
                            // A malformed-URL error here is swallowed, which leaves
                            // uploadedDownloadUrl null so that the original address is fetched
                            // directly.
                            URL baseUrl = new URL("https://mediabox.example");
                            URL copied = new URL(baseUrl.getProtocol(), baseUrl.getHost(),
                                    baseUrl.getPort(), parsedUrl.getPath() + "?" + query);
                            uploadedDownloadUrl = copied.toString();
                        } catch (Throwable throwable) {
                        }
                    }
                }
            }

            String body;
            if (uploadedDownloadUrl != null) {
                try {
                    body = downloadUploadedPlaylist(uploadedDownloadUrl, quick);
                } catch (PlaylistException tempErr) {
                    // Fall back to the original address only when it is not the service host itself.
                    boolean canFallback = false;
                    // Any parse failure, or a host for which x4.k_2.J holds, leaves canFallback
                    // false, so the upload error propagates.
                    try {
                        URL parsedUrl2 = new URL(url);
                        String host = parsedUrl2.getHost();
                        if (host != null) {
                            if (!x4.k_2.J(host)) {
                                try {
                                    URL baseUrl2 = new URL("https://mediabox.example");
                                    String baseHost = baseUrl2.getHost();
                                    if (baseHost != null && !x4.k_2.J(baseHost)) {
                                        String lowerUrlHost = host.toLowerCase(Locale.US);

                                        String lowerBaseHost = baseHost.toLowerCase(Locale.US);

                                        // Both hosts are lowercased with Locale.US before
                                        // comparing, so an original url that is already on the
                                        // service host is never retried against the same server.
                                        canFallback = !lowerUrlHost.equals(lowerBaseHost);
                                    }
                                } catch (Throwable baseErr) {
                                }
                            }
                        }
                    } catch (Throwable hostErr) {
                    }

                    if (!canFallback) {
                        throw sneakyThrow(tempErr);
                    }

                    Object fallbackResult;
                    try {
                        fallbackResult = fetchPlaylistBody(url, quick, liveAccount);
                    } catch (Throwable fetchErr) {
                        fallbackResult = new kotlin.Result.Failure(fetchErr);
                    }

                    // If the fallback also fails, tempErr is rethrown rather than the fallback's
                    // error, so the reported kind and message describe the signed download.
                    if (ResultKt.exceptionOrNull(fallbackResult) != null) {
                        throw sneakyThrow(tempErr);
                    }
                    body = (String) fallbackResult;
                }
            } else {
                body = fetchPlaylistBody(url, quick, liveAccount);
            }

            // Format detection runs on whichever body was obtained, from the signed link, the
            // fallback or the direct fetch.
            String trimmedBody2 = x4.k_2.Y(body).toString();

            boolean isJsonUrl = false;
            String lowerInputUrl = url.toLowerCase(Locale.US);
            // The URL is lowercased before its check against ".json"; any one of the three checks
            // passing sends the body to the JSON parser.
            if (x4.k_2.E(lowerInputUrl, ".json", false) ||
                    x4.s_2.D(trimmedBody2, "{", false) ||
                    x4.s_2.D(trimmedBody2, "[", false)) {
                isJsonUrl = true;
            }

            if (isJsonUrl) {
                // For JSON, ids and names come from parseJsonPlaylist, using playlistId and
                // fallbackName; the copy then sets the type to "json".
                Playlist jsonPlaylist = UiUtils.parseJsonPlaylist(body, playlistId, fallbackName);
                playlist = Playlist.copy(jsonPlaylist, null, null, "json", 0L, null, null, 0L, 0, null, false, null, 16367);
            } else {
                // Tag state is carried from #EXTINF and option lines to the next url line. It is
                // reset after each channel so tags never leak into the following entry. epgUrl
                // is never reset.
                ArrayList m3uChannels = new ArrayList();
                String tvgId = "";
                String group = "General";
                String channelName = "";
                String logo = "";
                String licenseType = "";
                String licenseKey = "";
                String userAgent = "";
                String referer = "";
                String epgUrl = "";

                // Header, #EXTINF, #KODIPROP: and #EXTVLCOPT: lines only update the carried state.
                // The final branch turns any remaining line that passes its checks into a channel
                // built from that state.
                Iterator iter = new x4.d_2(body);
                while (iter.hasNext()) {
                    String line = (String) iter.next();
                    String trimmedLine = x4.k_2.Y(line).toString();

                    // The guide address comes from url-tvg, or from x-tvg-url when x4.k_2.J holds
                    // for the first. A later header line overwrites an earlier one.
                    if (x4.s_2.D(trimmedLine, "#EXTM3U", true)) {
                        String attr = UiUtils.extractAttribute(trimmedLine, "url-tvg");
                        if (x4.k_2.J(attr)) {
                            attr = UiUtils.extractAttribute(trimmedLine, "x-tvg-url");
                        }
                        if (!x4.k_2.J(attr)) {
                            String rawVal = attr;
                            String[] delims = new String[]{","};
                            // The attribute may hold several comma-separated values; the split
                            // uses a limit of 6, and one element of it is kept.
                            List splitList = x4.k_2.R(rawVal, delims, 6);
                            Object firstRaw = e4.j_2.z0(splitList);
                            epgUrl = x4.k_2.Y((String) firstRaw).toString();
                        }
                    } else if (x4.s_2.D(trimmedLine, "#EXTINF", true)) {
                        // The name is derived from the line through ATTRIBUTE_PATTERN and x4.k_2
                        // calls. When x4.k_2.J holds for the result, a positional name is used,
                        // for example "Channel 4" when three channels are already stored.
                        String cleanName = ATTRIBUTE_PATTERN.b(trimmedLine, "");
                        cleanName = x4.k_2.Y(x4.k_2.S(cleanName)).toString();
                        if (x4.k_2.J(cleanName)) {
                            cleanName = "Channel " + (m3uChannels.size() + 1);
                        }
                        channelName = cleanName;
                        String rawGroup = UiUtils.extractAttribute(trimmedLine, "group-title");
                        if (x4.k_2.J(rawGroup)) {
                            rawGroup = "General";
                        }
                        group = rawGroup;
                        logo = UiUtils.extractAttribute(trimmedLine, "tvg-logo");
                        tvgId = UiUtils.extractAttribute(trimmedLine, "tvg-id");
                    } else if (x4.s_2.D(trimmedLine, "#KODIPROP:", true)) {
                        // Keys are lowercased with Locale.US before they are compared with the two
                        // license keys; lines with any other key change nothing.
                        String content = x4.k_2.T(trimmedLine, ':');

                        String key = x4.k_2.Y(x4.k_2.V(content, '=')).toString();
                        key = key.toLowerCase(Locale.US);

                        String value = x4.k_2.T(content, '=');
                        value = x4.k_2.Y(value).toString();

                        if (x4.s_2.y(key, "license_type", false)) {
                            licenseType = value;
                        } else if (x4.s_2.y(key, "license_key", false)) {
                            licenseKey = value;
                        }
                    } else if (x4.s_2.D(trimmedLine, "#EXTVLCOPT:", true)) {
                        String content2 = x4.k_2.T(trimmedLine, ':');

                        String key2 = x4.k_2.Y(x4.k_2.V(content2, '=')).toString();
                        key2 = key2.toLowerCase(Locale.US);

                        String value2 = x4.k_2.T(content2, '=');
                        value2 = x4.k_2.Y(value2).toString();

                        // VLC option keys are compared with equals after lowercasing, so only
                        // these two exact spellings are taken, http-referrer included.
                        if (key2.equals("http-user-agent")) {
                            userAgent = value2;
                        } else if (key2.equals("http-referrer")) {
                            referer = value2;
                        }
                    } else if (!x4.k_2.J(trimmedLine) && !x4.s_2.D(trimmedLine, "#", false)) {
                        // A url line with no preceding #EXTINF still becomes a channel, named by
                        // the same positional rule, in group "General".
                        String title = channelName;
                        if (x4.k_2.J(title)) {
                            title = "Channel " + (m3uChannels.size() + 1);
                        }
                        String kindStr = UiUtils.detectKind("", group, trimmedLine);
                        // An id joins playlistId, the channel's position and the title's hashCode.
                        // For example, playlistId p1 and a first channel titled News give "p1-0-"
                        // plus "News".hashCode(), so equal titles at different positions still get
                        // distinct ids.
                        String channelId = playlistId + "-" + m3uChannels.size() + "-" + title.hashCode();

                        Channel ch = new Channel(channelId, title, group, trimmedLine, logo,
                                kindStr, null, tvgId, 0, 0.0, 0L,
                                licenseType, licenseKey, userAgent, referer, 3904);
                        m3uChannels.add(ch);

                        channelName = "";
                        tvgId = "";
                        logo = "";
                        group = "General";
                        licenseType = "";
                        licenseKey = "";
                        userAgent = "";
                        referer = "";
                    }
                }

                // Normalization happens before the playlist is built, so the empty-channel check
                // below sees its output.
                ArrayList normalizedChannels = UiUtils.normalizeChannels(m3uChannels);
                playlist = new Playlist(playlistId, fallbackName, normalizedChannels, null,
                        null, false, epgUrl, false, 14328);

                playlist = Playlist.copy(playlist, null, null, "m3u", 0L, null, null, 0L, 0, null, false, null, 16367);
            }
        }

        // Both paths end here: an empty channel list becomes a PlaylistException built from
        // liveAccount, which may be null.
        if (playlist.channels.isEmpty()) {
            throw sneakyThrow(UiUtils.toPlaylistException(liveAccount));
        }
        // The final copy records the original url. The type becomes "xtream" whenever credentials
        // were parsed, even if the download path supplied the channels. The copy also takes the
        // current time in two slots, two empty strings, hideStreams and liveAccount.
        return Playlist.copy(playlist, null, url,
                creds != null ? "xtream" : playlist.type,
                System.currentTimeMillis(), "", "", System.currentTimeMillis(), 0, null, hideStreams,
                liveAccount, 3079);
    }

    /**
     * Returns the first body that fetchTextWithAgents accepts. Otherwise it throws a
     * PlaylistException, undeclared, whose message depends on whether an account was found and
     * whether the server answered.
     */
    public static final String fetchPlaylistBody(String url, boolean quick, XtreamAccount liveAccount) {
        List extraAgents = HttpFetcher.dropFirstAgent(HttpFetcher.USER_AGENTS, quick);
        int timeout = quick ? 5000 : 15000;

        // looksLikePlaylist is wrapped in a DelegateFunction and handed to fetchTextWithAgents
        // along with the agent list that dropFirstAgent derives from quick.
        DelegateFunction delegate = new DelegateFunction(1, HttpFetcher.INSTANCE,
                HttpFetcher.class, "looksLikePlaylist",
                "looksLikePlaylist(Ljava/lang/String;)Z", 2);

        TextFetchResult fetchObj = HttpFetcher.fetchTextWithAgents(url, extraAgents,
                timeout, 20000, delegate);

        String validBody = fetchObj.body;
        if (validBody != null) {
            return validBody;
        }

        PlaylistException errException;
        // How the error is chosen depends on the account and the reply. With an account,
        // toPlaylistException explains the failure. Without one, a positive status outside 2xx
        // gets an HTTP message, and a 2xx reply or a status of 0 or below goes to
        // toPlaylistException(null). No response at all gives a reachability message.
        if (liveAccount != null || fetchObj.responded) {
            if (liveAccount == null) {
                int statusCode = fetchObj.statusCode;
                if ((200 > statusCode || statusCode >= 300) && statusCode > 0) {
                    Object parseResult;
                    try {
                        parseResult = new URL(url);
                    } catch (Throwable t) {
                        parseResult = new kotlin.Result.Failure(t);
                    }
                    URL parsedUrl = (URL) (parseResult instanceof kotlin.Result.Failure ? null : parseResult);

                    String serverInfo = "";
                    if (parsedUrl != null) {
                        // getPort() returns -1 when the URL has no explicit port, and then only
                        // the host is shown. With port 8080 and code 403 the message reads
                        // "Playlist server <host>:8080 answered HTTP 403 (the host refuses to
                        // serve it).".
                        if (parsedUrl.getPort() == -1) {
                            serverInfo = parsedUrl.getHost();
                        } else {
                            serverInfo = parsedUrl.getHost() + ":" + parsedUrl.getPort();
                        }
                    }
                    String hostLabel = serverInfo != null ? serverInfo : "";

                    String reason;
                    // 404/410, 401/403 and 5xx each get a specific reason; any other code, for
                    // example 302, is reported as no playlist in the reply.
                    if (statusCode == 404 || statusCode == 410) {
                        reason = "no file at that address";
                    } else if (statusCode == 401 || statusCode == 403) {
                        reason = "the host refuses to serve it";
                    } else if (500 <= statusCode && statusCode < 600) {
                        reason = "the host is failing";
                    } else {
                        reason = "no playlist in the reply";
                    }

                    String suffix = x4.k_2.J(hostLabel) ? "" : " " + hostLabel;

                    String msg = new StringBuilder("Playlist server").append(suffix)
                            .append(" answered HTTP ").append(statusCode).append(" (")
                            .append(reason).append(").").toString();
                    errException = new PlaylistException("unreachable", msg);
                } else {
                    errException = UiUtils.toPlaylistException(liveAccount);
                }
            } else {
                errException = UiUtils.toPlaylistException(liveAccount);
            }
        } else {
            Object parseResult;
            try {
                parseResult = new URL(url);
            } catch (Throwable t) {
                parseResult = new kotlin.Result.Failure(t);
            }
            URL parsedUrl = (URL) (parseResult instanceof kotlin.Result.Failure ? null : parseResult);

            // The message names the host only when the url parses and the x4.k_2.J check does not
            // hold for it; otherwise a generic sentence is used.
            String serverInfo = "";
            if (parsedUrl != null) {
                if (parsedUrl.getPort() == -1) {
                    serverInfo = parsedUrl.getHost();
                } else {
                    serverInfo = parsedUrl.getHost() + ":" + parsedUrl.getPort();
                }
            }
            String hostLabel = serverInfo != null ? serverInfo : "";

            String msg;
            if (x4.k_2.J(hostLabel)) {
                msg = "Could not reach the playlist server (no answer from the host).";
            } else {
                msg = "Could not reach the playlist server at " + hostLabel +
                        " (no answer from the host).";
            }
            errException = new PlaylistException("unreachable", msg);
        }

        throw sneakyThrow(errException);
    }

    /**
     * Matches a signed upload path: /playlists/, one or more digits, /file, an optional trailing
     * slash, and nothing more.
     */
    public static final x4.i_2 PLAYLIST_PATH_PATTERN = new x4.i_2("^/playlists/\\d+/file/?$");
    /**
     * Since find() is used, this matches a hex signature at the start of the query or after an
     * ampersand, and a value with later non-hex characters still matches on its hex prefix.
     */
    public static final x4.i_2 SIGNATURE_PARAM_PATTERN = new x4.i_2("(^|&)signature=[0-9a-fA-F]+");
    /**
     * Matches key="value" tokens whose value contains no quote character.
     */
    public static final x4.i_2 ATTRIBUTE_PATTERN = new x4.i_2("\\S+=\"[^\"]*\"");

    /**
     * Rebuilds a Playlist from its JSON form, with a default for each absent field. optString
     * evaluates its fallback argument before the call, so generatePlaylistId runs even when "id"
     * is present.
     */
    public static Playlist parsePlaylistJson(JSONObject json) {
        String playlistId = json.optString("id", generatePlaylistId());
        JSONArray jsonArray = json.optJSONArray("channels");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        ArrayList rawChannels = new ArrayList();
        int size = jsonArray.length();

        // idx counts every array slot, including non-object rows that are skipped, so positional
        // names follow array positions; the third slot gives "Channel 3".
        for (int idx = 0; idx < size; idx++) {
            JSONObject row = jsonArray.optJSONObject(idx);
            if (row != null) {
                String nameVal = row.optString("name", "");

                // The attribute cleanup runs only when the name contains a key="value" token.
                if (ATTRIBUTE_PATTERN.h.matcher(nameVal).find()) {
                    nameVal = ATTRIBUTE_PATTERN.b(nameVal, "");
                    nameVal = x4.k_2.Y(x4.k_2.S(nameVal)).toString();
                }

                if (x4.k_2.J(nameVal)) {
                    nameVal = "Channel " + (idx + 1);
                }

                String recId = row.optString("id", playlistId + "-" + idx + "-" + nameVal.hashCode());

                String groupVal = row.optString("group", "General");
                if (x4.k_2.J(groupVal)) {
                    groupVal = "General";
                }

                String streamUrl = row.optString("url", "");

                String logoUrl = row.optString("logo", "");

                String kindVal = row.optString("kind", "live");
                if (x4.k_2.J(kindVal)) {
                    kindVal = "live";
                }

                String descVal = row.optString("description", "");

                String epgId = row.optString("tvgId", "");

                String drmSchemeVal = row.optString("drmScheme", "");

                String drmLicenseVal = row.optString("drmLicense", "");

                String userAgentVal = row.optString("userAgent", "");

                String refererVal = row.optString("referer", "");

                Channel parsedChannel = new Channel(recId, nameVal, groupVal, streamUrl, logoUrl, kindVal,
                        descVal, epgId, 0, 0.0, 0L, drmSchemeVal, drmLicenseVal,
                        userAgentVal, refererVal, 3840);

                rawChannels.add(parsedChannel);
            }
        }

        // Channels for which x4.k_2.J(url) holds are dropped before normalization.
        ArrayList validChannels = new ArrayList();
        Iterator iter = rawChannels.iterator();

        while (iter.hasNext()) {
            Object channel = iter.next();
            Channel ch = (Channel) channel;
            if (!x4.k_2.J(ch.url)) {
                validChannels.add(channel);
            }
        }

        ArrayList cleanedChannels = UiUtils.normalizeChannels(validChannels);

        String playlistName = json.optString("name", "Playlist");
        if (x4.k_2.J(playlistName)) {
            playlistName = "Playlist";
        }

        // sourceUrl falls back to the "url" key, then to an empty string.
        String sourceUrl = json.optString("sourceUrl", json.optString("url", ""));

        String playlistType = json.optString("type", "m3u");
        if (x4.k_2.J(playlistType)) {
            playlistType = "m3u";
        }

        long loadedAtVal = json.optLong("loadedAt", 0L);

        String errMsgVal = json.optString("lastError", "");

        String errKindVal = json.optString("lastErrorKind", "");

        long attemptMs = json.optLong("lastAttemptAt", 0L);
        int failureVal = json.optInt("failureCount", 0);

        boolean isPartialVal = json.optBoolean("partialLoad", false);

        String epgFileUrl = json.optString("epgUrl", "");

        boolean hideVal = json.optBoolean("hideStreamInfo", false);

        JSONObject accJson = json.optJSONObject("account");
        XtreamAccount accountInfo = null;

        // org.json's isNull is also true for absent keys, so a missing timestamp stays null. A
        // stored 0 also becomes null, as does text that optLong reads as 0. The connection counts
        // become null only when absent or JSON null, so a 0 there is kept.
        if (accJson != null) {
            String accUsername = accJson.optString("username", "");

            String accStatus = accJson.optString("status", "");

            Long expDate = null;
            if (!accJson.isNull("exp_date")) {
                long valNum = accJson.optLong("exp_date");
                expDate = valNum != 0L ? valNum : null;
            }

            Long createdAt = null;
            if (!accJson.isNull("created_at")) {
                long valNum = accJson.optLong("created_at");
                createdAt = valNum != 0L ? valNum : null;
            }

            Integer maxCons = accJson.isNull("max_connections") ? null : Integer.valueOf(accJson.optInt("max_connections"));
            Integer activeCons = accJson.isNull("active_cons") ? null : Integer.valueOf(accJson.optInt("active_cons"));
            boolean authVal = accJson.optBoolean("auth", false);

            String messageVal = accJson.optString("message", "");

            Long serverTimeNow = null;
            if (!accJson.isNull("server_time_now")) {
                long valNum = accJson.optLong("server_time_now");
                serverTimeNow = valNum != 0L ? valNum : null;
            }

            accountInfo = new XtreamAccount(accUsername, accStatus, expDate, createdAt,
                    maxCons, activeCons, authVal, messageVal, serverTimeNow);
        }

        return new Playlist(playlistId, playlistName, cleanedChannels, sourceUrl, playlistType,
                loadedAtVal, errMsgVal, errKindVal, attemptMs, failureVal, isPartialVal,
                epgFileUrl, hideVal, accountInfo);
    }

    /**
     * Ids take the form playlist-<current millis>-<number>, where the number comes from s4.f_2.k
     * over the object built from 1000, 9999 and 1. An IllegalArgumentException from that call is
     * rethrown as NoSuchElementException with the same message.
     */
    public static String generatePlaylistId() {
        long timestamp = System.currentTimeMillis();

        u4.c_2 intRange = new u4.c_2(1000, 9999, 1);

        int randomNum;
        try {
            randomNum = s4.f_2.k(intRange);
        } catch (IllegalArgumentException e) {
            throw new NoSuchElementException(e.getMessage());
        }

        return "playlist-" + timestamp + "-" + randomNum;
    }

    /**
     * Applies caller defaults chosen by flag bits, then always does a non-quick load. Bit 2
     * replaces id with a new one, bit 4 sets the name "Remote Playlist", and bit 8 forces
     * hideStreams to false. For example, flags 6 give a fresh id and that name but keep
     * hideStreams.
     */
    public static Playlist loadPlaylistWithDefaults(PlaylistLoader loader, String url, String id,
                                                    String fallbackName, boolean hideStreams, int flags) {
        if ((flags & 2) != 0) {
            id = generatePlaylistId();
        }
        String finalFallbackName = (flags & 4) != 0 ? "Remote Playlist" : fallbackName;
        boolean finalHideStreams = (flags & 8) != 0 ? false : hideStreams;

        return loader.loadPlaylist(url, id, finalFallbackName, finalHideStreams, false);
    }

    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
