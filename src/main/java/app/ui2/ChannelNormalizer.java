/*
 * Turns raw playlist entry names into comparable titles and groups entries that belong to the same
 * show. The shared pattern constants find three kinds of marker: a season-and-episode code, an
 * episode-only code reported as season 1, and a bare trailing number. A base title comes from
 * cutting the first such code out of a name and then stripping tags, brackets and a short
 * uppercase prefix from what remains. groupChannels computes every base title once and counts
 * trailing numbers per title to decide which numbered names form a series. It then buckets the
 * channels and builds one SeriesGroup per bucket, in first-seen order.
 */
package app.ui2;

import matching.MatchData;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.math.MathUtils;
import app.text.MatchGroup;
import app.text.MatchGroupCollection;
import app.text.MatchGroupList;
import app.text.ParserHelper;
import app.text.PrefixKt;
import kotlin.text.StringsKt;
import app.text.StringUtils;
import u4.a_2;
import u4.c_2;

import j$.util.Map$_EL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChannelNormalizer {
    /**
     * Whole-word resolution, codec, source and audio tags; cleanName swaps each one for a space,
     * so 'Show 1080p x265' ends as 'Show' once whitespace is squeezed and trimmed.
     */
    public static final ParserHelper QUALITY_TAGS = new ParserHelper("\\b(1080p|720p|480p|2160p|4k|uhd|fhd|hd|sd|x264|x265|hevc|web-?dl|webrip|bluray|brrip|hdrip|dvdrip|multi|dual|sub|dub)\\b", 0);

    /**
     * findSeasonEpisode tries these in list order and the first match wins; group 1 is the season
     * (1-2 digits) and group 2 is the episode (1-4 digits). Accepted forms include 'S01E05', 'S1 -
     * Ep.5', '1x05', 'Season 1 Episode 5' and 'Sezon 1 Episod 5'.
     */
    public static final List SEASON_EPISODE_PATTERNS = CollectionsKt.listOf(new ParserHelper[]{
            new ParserHelper("\\bS(\\d{1,2})\\s*[-._ ]?\\s*E[Pp]?\\.?\\s*(\\d{1,4})\\b", 0),
            new ParserHelper("\\b(\\d{1,2})\\s*x\\s*(\\d{1,4})\\b", 0),
            new ParserHelper("\\bSeason\\s*(\\d{1,2})\\s*[,:._ -]*\\s*Episode\\s*(\\d{1,4})\\b", 0),
            new ParserHelper("\\bSezon[ia]?\\s*(\\d{1,2})\\s*[,:._ -]*\\s*Episod[ia]?\\s*(\\d{1,4})\\b", 0)
    });
    /**
     * Used only when no season code matched; the marker and its number must end the name, as in
     * 'Show Ep 7' or 'Show Episode 12'.
     */
    public static final List EPISODE_ONLY_PATTERNS = CollectionsKt.listOf(new ParserHelper[]{
            new ParserHelper("\\bE[Pp]?\\.?\\s*(\\d{1,4})\\s*$", 0),
            new ParserHelper("\\bEpisode\\s*(\\d{1,4})\\s*$", 0),
            new ParserHelper("\\bEpisod[ia]?\\s*(\\d{1,4})\\s*$", 0)
    });
    /**
     * Group 1 is the shortest title ending in a non-space character, followed by at least one
     * space, dot, underscore or hyphen and then 1-4 digits at the end, so 'Show Name - 12' gives
     * 'Show Name' and '12'. Digits glued to a word ('Show12') or more than four trailing digits do
     * not match.
     */
    public static final ParserHelper TRAILING_NUMBER_PATTERN = new ParserHelper("^\\s*(.*?\\S)[\\s._-]+(\\d{1,4})\\s*$");

    /**
     * Works in a fixed order: trim, underscores and brackets to spaces, quality tags to spaces,
     * drop a leading uppercase code, strip the listed separators, then squeeze whitespace. For
     * example, 'UK | Show_Name [1080p]' becomes 'UK | Show Name  1080p ', then loses the tag and
     * the 'UK | ' prefix, and ends as 'Show Name'.
     */
    public static String cleanName(String name) {
        String replaced = StringUtils.trim(name).toString();
        String replaced2 = PrefixKt.replace(replaced, '_', ' ');
        Pattern compile = Pattern.compile("[\\[\\](){}]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(replaced2).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        String withoutTags = QUALITY_TAGS.replace(replaceAll, " ");
        // Case-sensitive and anchored at the start: 'UK | News' and 'FR: Film' lose their prefix,
        // but 'News: Live' keeps it because 'News' is not all capitals.
        Pattern compile2 = Pattern.compile("^\\s*[A-Z]{2,4}\\s*[-|:]\\s*");
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        String replaceAll2 = compile2.matcher(withoutTags).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
        String stripped = StringUtils.stripChars(StringUtils.trim(replaceAll2).toString(), '-', '|', ':', ',', '.', ' ');
        // The earlier replacements leave runs of spaces, and collapsing them makes 'Show   Name'
        // and 'Show Name' the same grouping key.
        Pattern compile3 = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
        Intrinsics.checkNotNullParameter(stripped, "input");
        String replaceAll3 = compile3.matcher(stripped).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll3, "replaceAll(...)");
        return StringUtils.trim(replaceAll3).toString();
    }

    /**
     * Entries whose id starts with 'xt-series-' are bucketed by id. Every other entry is bucketed
     * by its lowercased base title, except that a name ending in a number joins the bucket of its
     * number-free title once that title has been seen with three or more different numbers. Each
     * channel lands in exactly one bucket and keeps its input order inside it.
     */
    public static ArrayList groupChannels(List channels) {
        Intrinsics.checkNotNullParameter(channels, "channels");
        // Holds one base title per channel, index-aligned with the input, so the bucketing pass
        // reuses each one by position instead of calling extractBaseTitle again.
        ArrayList arrayList = new ArrayList(channels.size());

        // key is the lowercased title of a trailing-number match; value holds the numbers seen after it
        HashMap trailingNumberEpisodesByTitle = new HashMap();
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            Channel channel = (Channel) it.next();
            boolean isSeries = PrefixKt.startsWith(channel.id, "xt-series-", false);
            String baseTitle = extractBaseTitle(channel.name);
            arrayList.add(baseTitle);
            // Series entries and names carrying an episode code never count here, so only plainly
            // numbered names such as 'Show 3' are counted.
            if (!isSeries && findSeasonEpisode(channel.name) == null) {
                MatchData match = ParserHelper.find(TRAILING_NUMBER_PATTERN, baseTitle);
                if (match != null) {
                    Integer number = StringsKt.toIntOrNull((String) ((MatchGroupList) match.getLazyList()).get(2));
                    String cleanName = cleanName((String) ((MatchGroupList) match.getLazyList()).get(1));
                    // The title is cleaned and lowercased before it is used as a key, so 'Show -
                    // 1' and 'show_2' count towards the same entry 'show'; a title that cleans to
                    // blank is skipped.
                    if (number != null && !StringUtils.isBlank(cleanName)) {
                        Locale locale = Locale.US;
                        String lowerCase = cleanName.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        Object obj = trailingNumberEpisodesByTitle.get(lowerCase);
                        if (obj == null) {
                            obj = new LinkedHashSet();
                            trailingNumberEpisodesByTitle.put(lowerCase, obj);
                        }
                        ((Set) obj).add(number);
                    }
                }
            }
        }

        Map.Entry entry;
        Set distinctEpisodes;
        // some "(Title) (N)" names are just numbered items; 3+ distinct nums opts the title in
        LinkedHashMap qualifyingTitles = new LinkedHashMap();
        Iterator trailingIterator = trailingNumberEpisodesByTitle.entrySet().iterator();
        while (true) {
            boolean hasNext = trailingIterator.hasNext();
            if (!hasNext) break;
            entry = (Map.Entry) trailingIterator.next();
            distinctEpisodes = (Set) entry.getValue();
            // Only distinct numbers count, since the values are sets: 'Show 1', 'Show 2' and 'Show
            // 3' qualify with {1, 2, 3}, while 'Show 1', 'Show 1' and 'Show 2' give {1, 2} and
            // stay in separate buckets.
            if (distinctEpisodes.size() >= 3) qualifyingTitles.put(entry.getKey(), entry.getValue());
        }
        Set multiEpisodeSeries = qualifyingTitles.keySet();

        // series are bucketed by their id, other channels by their lowercased title;
        // a numbered title only collapses into one bucket when it qualified above
        Map groups = new LinkedHashMap();
        // Holds the display name for each bucket key; putIfAbsent keeps the name of the channel
        // that created the bucket.
        HashMap displayTitle = new HashMap();
        Iterator it2 = channels.iterator();
        // Counts the channels seen so far and is incremented before use, so downwards - 1 is the
        // current channel's index into the base-title list.
        int downwards = 0;
        while (it2.hasNext()) {
            downwards++;
            Channel channel2 = (Channel) it2.next();
            boolean isSeries2 = PrefixKt.startsWith(channel2.id, "xt-series-", false);
            String str = channel2.name;
            if (isSeries2) {
                String str2 = channel2.id;
                String key = str2.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
                List list = (List) groups.get(key);
                if (list == null) {
                    list = new ArrayList();
                    groups.put(key, list);
                }
                ((List) list).add(channel2);

                // A series is labelled with its trimmed raw name, not its base title, so episode
                // text and tags stay in the label.
                String str3 = StringUtils.trim(str).toString();
                if (StringUtils.isBlank(str3)) {
                    str3 = cleanName(str);
                }
                Map$_EL.putIfAbsent(displayTitle, key, str3);
            } else {
                Object obj2 = arrayList.get(downwards - 1);
                Intrinsics.checkNotNullExpressionValue(obj2, "get(...)");
                String str4 = (String) obj2;
                // Repeats the trailing-number test on the base title and swaps in the number-free
                // title only when that title qualified. So 'Show 1' to 'Show 3' share the bucket
                // 'show', while a lone 'Room 101' keeps the bucket 'room 101'.
                if (findSeasonEpisode(str) == null) {
                    MatchData match2 = ParserHelper.find(TRAILING_NUMBER_PATTERN, str4);
                    if (match2 != null) {
                        String trimmedTitle = cleanName((String) ((MatchGroupList) match2.getLazyList()).get(1));
                        String lowerCase2 = trimmedTitle.toLowerCase(Locale.US);
                        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                        if (((Set) multiEpisodeSeries).contains(lowerCase2)) {
                            str4 = trimmedTitle;
                        }
                    }
                }
                // Lowercasing merges 'SHOW' and 'Show'; the display title keeps the casing of the
                // first one seen.
                String lowerCase3 = str4.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                List list2 = (List) groups.get(lowerCase3);
                if (list2 == null) {
                    list2 = new ArrayList();
                    groups.put(lowerCase3, list2);
                }
                ((List) list2).add(channel2);
                Map$_EL.putIfAbsent(displayTitle, lowerCase3, str4);
            }
        }
        ArrayList arrayList2 = new ArrayList(groups.size());
        Iterator it3 = groups.entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it3.next();
            String str5 = (String) entry2.getKey();
            List list3 = (List) entry2.getValue();
            Object obj3 = displayTitle.get(str5);
            if (obj3 == null) obj3 = str5;
            // Takes the logo of the first channel in the bucket whose logo is non-blank, or an
            // empty string if none has one.
            Iterator it4 = list3.iterator();
            Object withLogo;
            while (true) {
                if (!it4.hasNext()) {
                    withLogo = null;
                    break;
                }
                Object next = it4.next();
                if (!StringUtils.isBlank(((Channel) next).logo)) {
                    withLogo = next;
                    break;
                }
            }
            Channel channel3 = (Channel) withLogo;
            String logo = channel3 != null ? channel3.logo : null;
            if (logo == null) {
                logo = "";
            }
            arrayList2.add(new SeriesGroup(str5, (String) obj3, logo, list3));
        }
        return arrayList2;
    }

    /**
     * Tries every season-and-episode pattern, then every episode-only pattern, and returns on the
     * first match whose numbers parse; the range spans the whole match. 'Show S01E05' gives season
     * 1, episode 5 over characters 5..10, 'Show Ep 7' gives season 1, episode 7, and a name with
     * neither form gives null.
     */
    public static EpisodeCode findSeasonEpisode(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        Iterator it = SEASON_EPISODE_PATTERNS.iterator();
        while (it.hasNext()) {
            MatchData match = ParserHelper.find((ParserHelper) it.next(), str);
            if (match == null) continue;
            Integer season = StringsKt.toIntOrNull((String) ((MatchGroupList) match.getLazyList()).get(1));
            if (season == null) continue;
            int intValue = season.intValue();
            Integer episode = StringsKt.toIntOrNull((String) ((MatchGroupList) match.getLazyList()).get(2));
            if (episode == null) continue;
            int intValue2 = episode.intValue();
            Matcher matcher = (Matcher) match.holder;
            return new EpisodeCode(intValue, intValue2, MathUtils.until(matcher.start(), matcher.end()));
        }
        Iterator it2 = EPISODE_ONLY_PATTERNS.iterator();
        while (it2.hasNext()) {
            MatchData match2 = ParserHelper.find((ParserHelper) it2.next(), str);
            if (match2 == null) continue;
            Integer episodeOnly = StringsKt.toIntOrNull((String) ((MatchGroupList) match2.getLazyList()).get(1));
            if (episodeOnly != null) {
                int intValue3 = episodeOnly.intValue();
                Matcher matcher2 = (Matcher) match2.holder;
                return new EpisodeCode(1, intValue3, MathUtils.until(matcher2.start(), matcher2.end()));
            }
        }
        return null;
    }

    /**
     * Also accepts a bare trailing number as season 1 when no code is found. For 'Show - 12' the
     * title group ends at index 3, so the range runs from 4 to 8 and covers the separator as well
     * as the digits.
     */
    public static EpisodeCode findTrailingEpisode(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        EpisodeCode findSeasonEpisode = findSeasonEpisode(str);
        if (findSeasonEpisode != null) {
            return findSeasonEpisode;
        }
        MatchData match = ParserHelper.find(TRAILING_NUMBER_PATTERN, str);
        if (match != null) {
            Integer number = StringsKt.toIntOrNull((String) ((MatchGroupList) match.getLazyList()).get(2));
            if (number != null) {
                int intValue = number.intValue();
                MatchGroup titleGroup = ((MatchGroupCollection) match.data).get(1);
                if (titleGroup != null) {
                    Matcher matcher = (Matcher) match.holder;
                    // the number part starts right after the title group
                    return new EpisodeCode(1, intValue, new c_2(titleGroup.range.last + 1, MathUtils.until(matcher.start(), matcher.end()).last, 1));
                }
            }
        }
        return null;
    }

    /**
     * A code that starts after index 0 cuts off everything from it onwards, so 'Show S01E05 720p'
     * gives 'Show'. A code at index 0 is cut out on its own, so 'S01E05 Pilot' gives 'Pilot'. If
     * the rest cleans to blank, the whole name is cleaned instead; if that is blank too, the
     * trimmed raw name is returned, so '[1080p]' stays '[1080p]'.
     */
    public static String extractBaseTitle(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        EpisodeCode findSeasonEpisode = findSeasonEpisode(name);
        String str = name;
        if (findSeasonEpisode != null) {
            a_2 episodeRange = findSeasonEpisode.range;
            int start = episodeRange.first;
            if (start > 0) {
                str = str.substring(0, start);
                Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
            } else {
                // The range's last index is inclusive, so adding one gives the exclusive end used
                // for the cut.
                int end = episodeRange.last + 1;
                if (end < start) {
                    throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + start + ").");
                }
                CharSequence sb;
                if (end == start) {
                    sb = str.subSequence(0, str.length());
                } else {
                    int length = str.length() - (end - start);
                    StringBuilder sb2 = new StringBuilder(length);
                    sb2.append(str, 0, start);
                    sb2.append(str, end, str.length());
                    sb = sb2;
                }
                str = sb.toString();
            }
        }
        String cleanName = cleanName(str);
        // A bare 'S01E05' leaves nothing after the cut, so the whole name is cleaned and the code
        // itself becomes the title.
        if (StringUtils.isBlank(cleanName)) {
            cleanName = cleanName(name);
        }
        return StringUtils.isBlank(cleanName) ? StringUtils.trim(name).toString() : cleanName;
    }
}
