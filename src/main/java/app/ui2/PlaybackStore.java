/*
 * Keeps playback state in static members shared by every instance. Resume positions and recent
 * URLs are read from one preferences file once, cached in resumeCache and recentCache, changed in
 * place by the synchronized instance methods and written back as JSON after each change. Secrets
 * are sealed with an AES-GCM key held in the Android Keystore under a fixed alias; getSecretKey
 * creates it on first use, and encryptSecret and decryptSecret use it. The request helpers call
 * the credentials' player API with a preferred user agent first. fetchAllSources runs three
 * fetches in parallel and merges them, and a single LibVLC is created lazily and reused.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import app.callbacks.JsonCallback;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.collections.CollectionUtils;
import app.common.Concat;
import app.core.CategoryInfo;
import kotlin.Result.Failure;
import kotlin.jvm.functions.Function2;
import app.results.ProbeResult;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.text.PrefixKt;
import app.text.StringUtils;

import com.evvirix.tv.MainActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;

/**
 * Static storage for resume positions and recent URLs in the "evvirix" preferences,
 * Keystore-sealed secrets, request helpers and one shared LibVLC.
 */
public final class PlaybackStore {
    /**
     * Null until loadResumePositions or loadRecentUrls first runs; after that the same collection
     * objects are returned and edited in place, so later loads see changes without rereading
     * preferences.
     */
    public static LinkedHashMap resumeCache;
    public static ArrayList recentCache;
    /**
     * Volatile so the unlocked first read in getLibVlc sees a LibVLC fully published by another
     * thread.
     */
    public static volatile LibVLC libVlc;

    // Shared instances
    public static final PlaybackStore INSTANCE = new PlaybackStore();
    /**
     * All fields are static, so these instances differ only as monitors: synchronized methods
     * called on different instances lock different objects.
     */
    public static final PlaybackStore RECENTS = new PlaybackStore();
    public static final PlaybackStore RESUME = new PlaybackStore();
    public static final PlaybackStore CRYPTO = new PlaybackStore();
    public static final PlaybackStore PROBE = new PlaybackStore();
    public static final PlaybackStore VLC = new PlaybackStore();
    /**
     * Outcomes of sealing a new device secret other than a CipherPair (LicenseSyncTask): secondary =
     * the secret was blank, nothing to store; tertiary = the Keystore could not encrypt it.
     */
    public static final Object secondary = new Object();
    public static final Object tertiary = new Object();

    /**
     * Transparent fill with 10 dp corners; only selected cards get a 3 dp outline.
     */
    public static GradientDrawable createCardBackground(Context context, boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x00000000);
        background.setCornerRadius(UiUtils.dp(context, 10));
        if (selected) background.setStroke(UiUtils.dp(context, 3), 0xFF25B8DE);
        return background;
    }

    /**
     * Parses through a double and truncates, so "12.7" gives 12; a missing, "null", empty or
     * non-numeric value gives null.
     */
    public static Integer getIntValue(String key, HashMap src) {
        String value = getStringOrEmpty(key, src);
        if (value.length() <= 0) {
            value = null;
        }
        if (value != null) {
            Double doubleValue = StringsKt.toDoubleOrNull(value);
            if (doubleValue != null) {
                return (int) doubleValue.doubleValue();
            }
        }
        return null;
    }

    /**
     * Omits hours when zero: 3725000 ms gives 1:02:05, and 65000 ms gives 1:05.
     */
    public static String formatTime(long ms) {
        long totalSec = ms / 1000;
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                     : String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * Used once, when the shared LibVLC is built: 3000 ms network caching, 1000 ms file caching, a
     * fixed HTTP agent with reconnect, and yadif2x deinterlacing.
     */
    public static ArrayList buildLibVlcOptions() {
        ArrayList out = new ArrayList();
        out.add("--no-stats");
        out.add("--network-caching=3000");
        out.add("--file-caching=1000");
        out.add("--http-user-agent=VLC/3.0.20 LibVLC/3.0.20");
        out.add("--http-reconnect");
        out.add("--avcodec-threads=0");
        out.add("--deinterlace=1");
        out.add("--deinterlace-mode=yadif2x");
        return out;
    }

    /**
     * Puts the given agent first, followed by every other agent of USER_AGENTS. With agents [B, A,
     * C] and player A, the result is [A, B, C], with no repeat of A; an unlisted agent is simply
     * prepended.
     */
    public static ArrayList buildHeaders(String player) {
        List list = CollectionsKt.listOf(player);
        Iterable agents = HttpFetcher.USER_AGENTS;
        ArrayList destination = new ArrayList();
        for (Object element : agents) {
            if (!Objects.equals((String) element, player))
                destination.add(element);
        }
        return (ArrayList) CollectionsKt.plus(list, destination);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("evvirix", 0);
    }

    /**
     * Appends the action to the player API URL and returns fetchJsonWithAgents' payload unchanged.
     * The timeout is shorter for quick requests.
     */
    public static Payload requestAction(XtreamCredentials credentials, String actionName, String userAgent, boolean quick, Function2 onError) {
        String url = Concat.concat(credentials.buildPlayerApiUrl(), "&action=", actionName);
        // quick picks 5000 instead of 15000; probeAction uses the same pair.
        int timeout = quick ? 5000 : 15000;
        return HttpFetcher.fetchJsonWithAgents(url, HttpFetcher.dropFirstAgent(PlaybackStore.buildHeaders(userAgent), quick), timeout, new JsonCallback(13, onError));
    }

    /**
     * Reverses encryptSecret. Text of the form enc1:IV:ciphertext, both parts Base64 without
     * wraps, is decrypted with the Keystore key and a 128-bit GCM tag (mode 2 is DECRYPT_MODE).
     * Null or unprefixed values are returned as they are, so plain stored values still read. Any
     * failure gives null, such as a missing part, a lost key or a tag mismatch.
     */
    public String decryptSecret(String ciphertextEnc) {
        if (ciphertextEnc == null || !PrefixKt.startsWith(ciphertextEnc, "enc1:", false)) {
            return ciphertextEnc;
        }
        try {
            List parts = StringUtils.split(StringUtils.removePrefix(ciphertextEnc, "enc1:"), new String[]{":"}, 2);
            byte[] iv = Base64.decode((String) parts.get(0), 2);
            byte[] ct = Base64.decode((String) parts.get(1), 2);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(2, getSecretKey(), new GCMParameterSpec(128, iv));
            byte[] plain = c.doFinal(ct);
            Charset charset = Charsets.UTF_8;
            return new String(plain, charset);
        } catch (Throwable gm) {
            Log.w("EvviRixCrypto", "Keystore decrypt failed \u2014 treating stored secret as absent", gm);
            return null;
        }
    }

    /**
     * Produces enc1:IV:ciphertext for decryptSecret. Empty text and text already carrying the
     * prefix are returned unchanged, so sealing twice has no effect; failures return null.
     */
    public String encryptSecret(String plaintext) {
        if (plaintext.length() == 0 || PrefixKt.startsWith(plaintext, "enc1:", false)) {
            return plaintext;
        }
        try {
           Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
           // Mode 1 is ENCRYPT_MODE. No IV is passed, so the cipher generates one, which getIV
           // reads back to store beside the ciphertext.
           c.init(1, getSecretKey());
           byte[] bytes = plaintext.getBytes(Charsets.UTF_8);
           byte[] ct = c.doFinal(bytes);
           byte[] iv = c.getIV();
           return new StringBuilder().append("enc1:").append(Base64.encodeToString(iv, 2)).append(":").append(Base64.encodeToString(ct, 2)).toString();
        } catch (Throwable gm) {
            Log.w("EvviRixCrypto", "Keystore seal failed \u2014 refusing to write this secret", gm);
            return null;
        }
    }

    public static String normalizeUrl(String url) {
        String stripped = StringUtils.substringBefore(url, '?');
        stripped = StringUtils.removePrefix(stripped, "http://");
        stripped = StringUtils.removePrefix(stripped, "https://");
        return StringUtils.trimEnd(stripped, '/');
    }

    /**
     * The literal text null counts as absent, so both cases give an empty string. Values are
     * expected to be Strings, as readJsonMap produces.
     */
    public static String getStringOrEmpty(String key, HashMap value) {
        String str = (String) value.get(key);
        return str != null && !str.equals("null") ? str : "";
    }

    /**
     * Blank entries are skipped, and unreadable JSON gives an empty list that is still cached. The
     * cached list itself is returned, so callers that modify it modify the cache.
     */
    public static List loadRecentUrls(Context context) {
        String stored;
        ArrayList cached = recentCache;
        if (cached != null) {
            return cached;
        }
        ArrayList urls = new ArrayList();
        try {
            SharedPreferences prefs = PlaybackStore.getPrefs(context);
            if ((stored = prefs.getString("recent_urls_v1", "")) == null) {
                stored = "";
            }
            if (!StringUtils.isBlank(stored)) {
                JSONArray arr = new JSONArray(stored);
                int count = arr.length();
                for (int i = 0; i < count; i++) {
                    String value = arr.optString(i);
                    if (!StringUtils.isBlank(value))
                        urls.add(value);
                }
            }
        }
        catch (Exception e) {
        }
        recentCache = urls;
        return urls;
    }

    /**
     * Null, zero or negative input, or a formatting error, gives null. The device time zone
     * applies, so 86400 s shows as 2 Jan 1970 in UTC.
     */
    public static String formatDate(Long epochSeconds) {
        String result = null;
        if (epochSeconds != null) {
            long seconds = epochSeconds.longValue();
            if (seconds > 0) {
                Object formatted;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy", Locale.US);
                    formatted = formatter.format(new Date(seconds * 1000));
                } catch (Throwable gm) {
                    formatted = new Failure(gm);
                }
                if (!(formatted instanceof Failure)) result = (String) formatted;
            }
        }
        return result;
    }

    /**
     * Each URL key maps to a PlaybackEntry, and keys whose value is not an object are skipped.
     * Entries are sorted with KeyComparator before insertion, which makes that sort the map's
     * iteration order; savePosition evicts from the front of that order. A parse error leaves the
     * map empty, and the result is cached either way.
     */
    public static LinkedHashMap loadResumePositions(Context context) {
        String stored;
        LinkedHashMap cached = resumeCache;
        if (cached != null) {
            return cached;
        }
        LinkedHashMap positions = new LinkedHashMap();
        try {
            SharedPreferences prefs = PlaybackStore.getPrefs(context);
            if ((stored = prefs.getString("resume_positions_v1", "")) == null) {
                stored = "";
            }
            if (!StringUtils.isBlank(stored)) {
                JSONObject obj = new JSONObject(stored);
                ArrayList entries = new ArrayList();
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject entry = obj.optJSONObject(key);
                    if (entry == null) continue;
                    long positionMs = entry.optLong("positionMs");
                    long durationMs = entry.optLong("durationMs");
                    long updatedAt = entry.optLong("updatedAt");
                    String name = entry.optString("name");
                    PlaybackEntry playbackEntry = new PlaybackEntry(positionMs, durationMs, updatedAt, name);
                    entries.add(new CategoryInfo(key, playbackEntry));
                }
                if (entries.size() > 1) {
                    CollectionsKt.sortWith(entries, new KeyComparator(12));
                }
                int n = entries.size();
                for (int i = 0; i < n; i++) {
                    CategoryInfo pair = (CategoryInfo) entries.get(i);
                    String string = (String) pair.first;
                    PlaybackEntry entry = (PlaybackEntry) pair.second;
                    positions.put(string, entry);
                }
            }
        }
        catch (Exception e) {
        }
        resumeCache = positions;
        return positions;
    }

    /**
     * Runs the three SourceFetchTask kinds in parallel and waits in order, turning any exception
     * into a missing batch. The first batch is required: if it failed or has no items, the result
     * is null. A missing second or third batch is skipped but marks the result incomplete.
     */
    public static SampleBatch fetchAllSources(XtreamCredentials credentials, boolean quick) {
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            Future first = pool.submit(new SourceFetchTask(credentials, quick, 1));
            Future second = pool.submit(new SourceFetchTask(credentials, quick, 2));
            Future third = pool.submit(new SourceFetchTask(credentials, quick, 3));
            Iterable futures = ArraysKt.asList(new Future[]{first, second, third});
            ArrayList results = new ArrayList(CollectionUtils.sizeOrDefault(futures));
            Iterator iter2 = futures.iterator();
            while (iter2.hasNext()) {
                Future future = (Future) iter2.next();
                Object outcome;
                try {
                    outcome = (ItemBatch) future.get();
                } catch (Throwable gm) {
                    outcome = new Failure(gm);
                }
                if ((outcome instanceof Failure)) outcome = null;
                results.add((ItemBatch) outcome);
            }
            ItemBatch firstBatch = (ItemBatch) results.get(0);
            if (firstBatch == null) return null;
            List firstItems = firstBatch.items;
            if (firstItems == null) return null;
            ItemBatch secondBatch = (ItemBatch) results.get(1);
            List secondItems = secondBatch != null ? secondBatch.items : null;
            ItemBatch thirdBatch = (ItemBatch) results.get(2);
            List thirdItems = thirdBatch != null ? thirdBatch.items : null;
            // Incomplete when any batch failed, is empty or reports more data
            boolean incomplete = false;
            if (!results.isEmpty()) {
                Iterator iter = results.iterator();
                while (iter.hasNext()) {
                    ItemBatch r = (ItemBatch) iter.next();
                    if (r == null || r.items == null || r.hasMore) {
                        incomplete = true;
                        break;
                    }
                }
            }
            ArrayList all = new ArrayList(firstItems.size() + (secondItems != null ? secondItems.size() : 0) + (thirdItems != null ? thirdItems.size() : 0));
            all.addAll(firstItems);
            if (secondItems != null)
                all.addAll(secondItems);
            if (thirdItems != null)
                all.addAll(thirdItems);
            // Renumber the merged channels from 1
            int n = all.size();
            for (int i = 0; i < n; i++) {
                Channel v = (Channel) all.get(i);
                // Numbers continue across batches: two channels from the first batch and three
                // from later ones become 1 to 5.
                all.set(i, Channel.copy(v, null, i + 1, 65023));
            }
            return new SampleBatch(all, incomplete);
        } finally {
            // Runs on the early null returns too, so pool threads never outlive the call.
            pool.shutdown();
        }
    }

    /**
     * The volatile read skips locking once LibVLC exists, and the second read inside the lock
     * stops two threads from both creating one. It is built from the application context, so the
     * shared instance holds no activity.
     */
    public LibVLC getLibVlc(Activity activity) {
        LibVLC local = libVlc;
        if (local == null) {
            LibVLC created;
            synchronized (this) {
                created = libVlc;
                if (created == null) {
                    created = new LibVLC(activity.getApplicationContext(), buildLibVlcOptions());
                    PlaybackStore.libVlc = created;
                }
            }
            return created;
        }
        return local;
    }

    /**
     * Replaces the stored JSON with the whole map, writing the title as name. apply() saves
     * asynchronously, and JSON errors are rethrown unchecked.
     */
    public static void saveResumePositions(Context context, LinkedHashMap positions) {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) positions.entrySet()) {
                String key = (String) entry.getKey();
                PlaybackEntry pos = (PlaybackEntry) entry.getValue();
                JSONObject item = new JSONObject().put("positionMs", pos.positionMs).put("durationMs", pos.durationMs).put("updatedAt", pos.updatedAt).put("name", pos.title);
                obj.put(key, item);
            }
            SharedPreferences prefs = PlaybackStore.getPrefs(context);
            prefs.edit().putString("resume_positions_v1", obj.toString()).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Flattens one JSON object into strings. Null becomes empty, booleans become true or false,
     * strings and numbers are trimmed, and nested arrays or objects are skipped. The reader must
     * sit at the object's start and is left past its end.
     */
    public static HashMap readJsonMap(JsonReader reader) {
        try {
            HashMap map = new HashMap();
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                JsonToken token = reader.peek();
                if (token == JsonToken.NULL) {
                    reader.nextNull();
                    map.put(key, "");
                }
                else if (token == JsonToken.BOOLEAN) {
                    map.put(key, String.valueOf(reader.nextBoolean()));
                }
                else if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                    String value = reader.nextString();
                    map.put(key, StringUtils.trim(value).toString());
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return map;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Generating a key also stores it under the alias, so only the first call creates one. The
     * lock stops concurrent first calls on one instance from generating twice.
     */
    public synchronized SecretKey getSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        Key existing = ks.getKey("evvirix_secrets", null);
        SecretKey existingKey = (existing instanceof SecretKey) ? (SecretKey) existing : null;
        if (existingKey != null) return existingKey;
        
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                "evvirix_secrets",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
        generator.init(spec);
        SecretKey fresh = generator.generateKey();
        return fresh;
    }

    /**
     * With a 600000 ms duration, 29000 gives null, and 570000 also gives null because 100 × 570000
     * equals 95 × 600000. A position of 300000 is returned. Multiplying instead of dividing keeps
     * the check exact in integers.
     */
    public synchronized PlaybackEntry getResumePosition(Activity activity, String url) {
        PlaybackEntry pe = (PlaybackEntry) PlaybackStore.loadResumePositions(activity).get(url);
        if (pe == null) return null;
        // Only offer resuming after 30 s and before 95 % of the duration
        long d = pe.durationMs;
        if (d <= 0 || pe.positionMs < 30000) return null;
        if (100 * pe.positionMs >= 95 * d) return null;
        return pe;
    }

    /**
     * Reaching 95 % removes the URL's entry instead, and writes only if an entry existed.
     */
    public synchronized void savePosition(Activity activity, String url, long positionMs, long durationMs, String title) {
        if (StringUtils.isBlank(url)) return;
        if (durationMs <= 0 || positionMs < 0) return;
        LinkedHashMap map = PlaybackStore.loadResumePositions(activity);
        if (100 * positionMs >= 95 * durationMs) {
            if (map.remove(url) != null)
                PlaybackStore.saveResumePositions(activity, map);
            return;
        }
        // Removing before putting moves a re-saved URL to the end, so it is the last to be
        // evicted.
        map.remove(url);
        map.put(url, new PlaybackEntry(positionMs, durationMs, System.currentTimeMillis(), title));
        // Keep at most 100 entries, dropping the oldest
        while (map.size() > 100) {
            map.remove(CollectionsKt.first(map.keySet()));
        }
        PlaybackStore.saveResumePositions(activity, map);
    }

    public synchronized void removeResumePosition(Context context, String url) {
        LinkedHashMap map = PlaybackStore.loadResumePositions(context);
        if (map.remove(url) != null)
            PlaybackStore.saveResumePositions(context, map);
    }

    /**
     * Writes each store only if something was removed from it; an empty set returns before either
     * is loaded.
     */
    public synchronized void removeEntries(Context context, Set urls) {
        if (urls.isEmpty()) return;
        Set target = CollectionsKt.toSet(urls);
        LinkedHashMap map = PlaybackStore.loadResumePositions(context);
        if (map.keySet().removeAll(target))
            PlaybackStore.saveResumePositions(context, map);
        List recents = PlaybackStore.loadRecentUrls(context);
        // The cast holds because both return paths of loadRecentUrls give an ArrayList.
        if (((ArrayList) recents).removeAll(target)) {
            SharedPreferences prefs = PlaybackStore.getPrefs(context);
            JSONArray arr = new JSONArray(recents);
            prefs.edit().putString("recent_urls_v1", arr.toString()).apply();
        }
    }

    /**
     * Puts the URL first in the recent URLs, once, and saves them. Called on RECENTS, the lock of
     * recentUrlsSnapshot.
     */
    public synchronized void addRecentUrl(Context context, String url) {
        // Removing first keeps the URL unique in the list. The list is not trimmed here;
        // recentUrlsSnapshot exposes only the first 60.
        List recents = PlaybackStore.loadRecentUrls(context);
        recents.remove(url);
        recents.add(0, url);
        PlaybackStore.getPrefs(context).edit().putString("recent_urls_v1", new JSONArray(recents).toString()).apply();
    }

    /**
     * Returns a new list of at most 60 URLs, so callers never hold the cached list.
     */
    public static List recentUrlsSnapshot(MainActivity activity) {
        synchronized (RECENTS) {
            return CollectionsKt.take(PlaybackStore.loadRecentUrls(activity), 60);
        }
    }

    /**
     * Never throws. failed is true when the fetch throws, returns null or reports no success. The
     * map the callback fills is returned even then, with whatever it holds.
     */
    public ProbeResult probeAction(XtreamCredentials credentials, String actionName, boolean quick) {
        HashMap map = new HashMap();
        Object o;
        try {
            o = HttpFetcher.fetchJsonWithAgents(
                credentials.buildPlayerApiUrl() + "&action=" + actionName,
                HttpFetcher.dropFirstAgent(PlaybackStore.buildHeaders("VLC/3.0.20 LibVLC/3.0.20"), quick),
                quick ? 5000 : 15000,
                new JsonCallback(this, map));
        } catch (Throwable t) {
            o = new Failure(t);
        }
        Payload payload = o instanceof Failure ? null : (Payload) o;
        boolean failed = !(payload != null && payload.success);
        ProbeResult result = new ProbeResult(0);
        result.data = map;
        result.failed = failed;
        return result;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
