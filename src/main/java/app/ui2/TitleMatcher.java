/*
 * Turns raw channel names into MovieQuery values with parseTitle. matchMovies sends the titles
 * that are not yet known to POST /movies/match and records each answer in matchCache (a hit) or
 * unmatchedTitles (no match), both keyed by the title lower-cased with Locale.ROOT. normalizeTitle
 * produces that same key from a raw name and keeps it in its own cache, so callers can look up a
 * channel's match. All caches are static and shared by every caller.
 */
package app.ui2;

import android.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.remote.DeviceApi;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Finds a movie's metadata for raw channel names via the /movies/match API. Titles are sent in
 * batches, and matched as well as confirmed-unmatched titles are cached so they are not requested
 * again.
 */
public abstract class TitleMatcher {

  private static final int BATCH_SIZE = 50;

  // Matches keyed by lower-cased title, bounded to 800 entries.
  public static final LruCache<String, MovieMeta> matchCache = new LruCache<>(800);
  // Lower-cased titles the API reported as having no match.
  public static final ConcurrentHashMap.KeySetView<String, Boolean> unmatchedTitles = ConcurrentHashMap.newKeySet();

  /**
   * Whole-word release and quality tokens that parseTitle strips from names.
   */
  public static final x4.i_2 qualityTags =
    new x4.i_2("\\b(1080p|720p|480p|2160p|4k|uhd|fhd|hd|sd|x264|x265|hevc|web-?dl|webrip|bluray|brrip|hdrip|dvdrip|cam|ts|multi|dual|sub|dub)\\b", 0);
  /**
   * Any four-digit number from 1900 to 2099; it has no word boundaries, so it can also match
   * inside a longer run of digits.
   */
  public static final x4.i_2 yearPattern = new x4.i_2("(19|20)\\d{2}");
  public static final x4.i_2 brackets = new x4.i_2("[\\[\\](){}]");
  /**
   * Anchored at the start and case-sensitive in its letters, so "EN - Title" loses "EN - " while
   * "en - Title" keeps it.
   */
  public static final x4.i_2 leadingPrefix = new x4.i_2("^\\s*[A-Z]{2,4}\\s*[-|:]\\s*");
  public static final x4.i_2 whitespace = new x4.i_2("\\s+");

  // Raw name -> lower-cased parsed title.
  public static final LruCache<String, String> normalizedCache = new LruCache<>(6000);

  /** Resolves the titles of the given channels in batches and stores each outcome in the caches. */
  public static boolean matchMovies(
    DeviceApi api, String deviceNr, ArrayList<Channel> channels, String deviceSecret
  ) throws JSONException {
    // Returns false without a device number, before any parsing or request.
    if (x4.k_2.J(deviceNr)) return false;

    List<MovieQuery> all = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(channels, 10));
    for (Channel channel : channels) all.add(parseTitle(channel.name));
    List<MovieQuery> todo = new ArrayList<>();

    // Skip blank titles and titles already in either cache.
    for (MovieQuery query : all) {
      if (x4.k_2.J(query.title)) continue;
      String key = query.title.toLowerCase(Locale.ROOT);
      // A title is skipped if either a hit or a confirmed miss is already cached for it.
      if (matchCache.get(key) == null && !unmatchedTitles.contains(key)) todo.add(query);
    }

    // Removes case-insensitive duplicates and keeps the first spelling, so "Alien" followed by
    // "ALIEN" sends only "Alien".
    HashSet<String> seen = new HashSet<>();
    List<MovieQuery> unique = new ArrayList<>();
    for (MovieQuery query : todo) {
      String key = query.title.toLowerCase(Locale.ROOT);
      if (seen.add(key)) unique.add(query);
    }
    // False means nothing new was asked for, not that every title failed to match.
    if (unique.isEmpty()) return false;

    boolean found = false;
    Map<String, MovieMeta> byQuery;
    if (!x4.k_2.J(deviceNr) && !unique.isEmpty()) {
      HashMap<String, MovieMeta> resolved = new HashMap<>();
      byQuery = resolved;
      ArrayList<List<MovieQuery>> batches = e4.j_2.x0(BATCH_SIZE, unique);
      for (List<MovieQuery> batch : batches) {
        JSONArray titles = new JSONArray();
        for (MovieQuery query : batch) {
          JSONObject item = new JSONObject().put("title", query.title);
          if (query.year != null) item.put("year", query.year.intValue());
          titles.put(item);
        }
        JSONObject body = new JSONObject().put("device_nr", deviceNr).put("titles", titles);
        // device_secret is sent only when it is non-null and not blank.
        if (deviceSecret != null && !x4.k_2.J(deviceSecret)) body.put("device_secret", deviceSecret);
        JSONObject response;
        try {
          if (false) {
            throw (ApiException) null;
          }
          response = DeviceApi.request$default(api, "POST", "/movies/match", body, false, null, 48);
        } catch (ApiException e) {
          // 403 stops all remaining batches; any other failure skips only this batch.
          if (e.statusCode == 403) break;
          continue;
        } catch (IOException e) {
          continue;
        }
        // A response without configured=true adds nothing, so its titles stay uncached and are
        // asked for again on the next call.
        if (response.optBoolean("configured", false)) {
          JSONArray results = response.optJSONArray("results");
          if (results != null) {
            for (int i = 0, n = results.length(); i < n; i++) {
              JSONObject result = results.optJSONObject(i);
              if (result == null) continue;
              String query = result.optString("query");
              JSONObject match = result.optJSONObject("match");
              // The key is the server's "query" string, which must equal the sent title exactly,
              // case included, for the loop below to find it. A null match records a confirmed
              // miss.
              resolved.put(query, match == null ? null : DeviceApi.parseMovie(match));
            }
          }
        }
      }
    } else {
      byQuery = MapsKt.emptyMap();
    }

    for (MovieQuery query : unique) {
      String key = query.title.toLowerCase(Locale.ROOT);
      if (!byQuery.containsKey(query.title)) continue; // not in any response: left uncached
      MovieMeta meta = byQuery.get(query.title);
      if (meta != null) {
        // matchCache holds at most 800 entries, so an evicted title counts as unknown again and is
        // asked for once more.
        matchCache.put(key, meta);
        found = true;
      } else {
        unmatchedTitles.add(key);
      }
    }
    // True only if this call cached at least one new match.
    return found;
  }

  public static String normalizeTitle(String rawName) {
    // Cached under the exact raw name, so names that differ only in spacing or case each get their
    // own entry, up to 6000.
    String q = normalizedCache.get(rawName);
    if (q == null) {
      MovieQuery q2 = parseTitle(rawName);
      // Lower-cased with Locale.ROOT, the same way matchMovies builds its cache keys, so the
      // result can be used directly for matchCache lookups.
      String str = q2.title.toLowerCase(Locale.ROOT);
      normalizedCache.put(rawName, str);
      q = str;
    }
    return q;
  }

  public static MovieQuery parseTitle(String rawName) {
    String trimmed = x4.k_2.Y(rawName).toString();
    String q = x4.s_2.B(x4.s_2.B(trimmed, '_', ' '), '.', ' ');
    Integer year = null;
    // The year comes from the first match of yearPattern; toIntOrNull leaves it null if the
    // matched text does not parse.
    z3.f_2 y = x4.i_2.a(yearPattern, q);
    if (y != null) {
      String group = ((Matcher) y.i).group();
      year = StringsKt.toIntOrNull(group);
    }
    if (y != null) {
      q = q.substring(0, s4.f_2.r(((Matcher) y.i).start(), ((Matcher) y.i).end()).h);
    }
    // The patterns run in this order: brackets, quality tags, leading prefix, then whitespace. The
    // prefix pattern's ^\s* allows for spaces left at the start by the earlier steps, and the
    // whitespace pass runs last so it can merge the gaps the others leave.
    String q2 = brackets.b(q, " ");
    String q3 = qualityTags.b(q2, " ");
    String q4 = leadingPrefix.b(q3, "");
    String q5 = x4.k_2.Z(x4.k_2.Y(q4).toString(), '-', '|', ':', ' ');
    String q6 = whitespace.b(q5, " ");
    String trimmed2 = x4.k_2.Y(q6).toString();
    return new MovieQuery(trimmed2, year);
  }
}
