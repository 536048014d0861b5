/*
 * Turns one JSON object from a catalogue listing into a Channel and appends it to the list passed
 * as the second argument. kind picks the catalogue: 0 reads series, 1 reads movies and any other
 * value reads live streams. Each branch reads the object into a map and drops it when its numeric
 * id is missing. It fills defaults for a blank name or an unknown category, and builds a playback
 * URL from the stored base URL, user name, password and id. The function always returns Unit, so
 * its only output is the list it appends to.
 */
package app.ui2;

import android.util.JsonReader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.text.StringUtils;

import java.util.HashMap;
import java.util.List;

public final class StreamEntryParser implements Function2 {
    public final int kind;
    public final XtreamCredentials source;
    /**
     * Maps category_id strings to display names; a missing or blank entry falls back to the
     * default for the kind.
     */
    public final HashMap categoryNames;

    public StreamEntryParser(XtreamCredentials source, HashMap categoryNames, int kind) {
        this.kind = kind;
        this.source = source;
        this.categoryNames = categoryNames;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Channel channel;
        switch (this.kind) {
            case 0:
                JsonReader jsonReader = (JsonReader) obj;
                List list = (List) obj2;
                Intrinsics.checkNotNullParameter(jsonReader, "reader");
                // All fields are looked up in this map, so their order in the JSON does not
                // matter.
                HashMap readJsonMap = PlaybackStore.readJsonMap(jsonReader);
                Integer intValue = PlaybackStore.getIntValue("series_id", readJsonMap);
                // Without a series_id no Channel is built and nothing is appended.
                if (intValue != null) {
                    int intValue2 = intValue.intValue();
                    // The 'xt-series-' prefix is what ChannelNormalizer.groupChannels checks to
                    // bucket series by id; series_id 42 gives 'xt-series-42'.
                    String str = "xt-series-" + intValue2;
                    String stringOrEmpty = PlaybackStore.getStringOrEmpty("name", readJsonMap);
                    // A blank name becomes 'Series 42' for id 42.
                    if (StringUtils.isBlank(stringOrEmpty)) {
                        StringBuilder sb = new StringBuilder("Series ");
                        sb.append(intValue2);
                        stringOrEmpty = sb.toString();
                    }
                    String stringOrEmpty2 = PlaybackStore.getStringOrEmpty("category_id", readJsonMap);
                    HashMap hashMap = this.categoryNames;
                    String str2 = (String) hashMap.get(stringOrEmpty2);
                    // An unknown category id returns null, which is treated as blank and ends as
                    // 'Series'.
                    if (str2 == null) {
                        str2 = "";
                    }
                    if (StringUtils.isBlank(str2)) {
                        str2 = "Series";
                    }
                    XtreamCredentials xtreamCredentials = this.source;
                    // Series URLs always end in '.mp4', e.g. base/series/user/pass/42.mp4.
                    String seriesUrl = xtreamCredentials.baseUrl + "/series/" + xtreamCredentials.username + "/" + xtreamCredentials.password + "/" + intValue2 + ".mp4";
                    channel = new Channel(str, stringOrEmpty, str2, seriesUrl, PlaybackStore.getStringOrEmpty("cover", readJsonMap), "series", null, null, 0, 0.0d, 0L, null, null, null, null, 65472);
                } else {
                    channel = null;
                }
                if (channel != null) {
                    list.add(channel);
                }
                return Unit.INSTANCE;
            case 1:
                JsonReader jsonReader2 = (JsonReader) obj;
                List list2 = (List) obj2;
                Intrinsics.checkNotNullParameter(jsonReader2, "reader");
                HashMap readJsonMap2 = PlaybackStore.readJsonMap(jsonReader2);
                Integer intValue3 = PlaybackStore.getIntValue("stream_id", readJsonMap2);
                if (intValue3 != null) {
                    int intValue4 = intValue3.intValue();
                    // A blank container_extension defaults to 'mp4'; a value of 'mkv' for stream 7
                    // gives base/movie/user/pass/7.mkv.
                    String stringOrEmpty3 = PlaybackStore.getStringOrEmpty("container_extension", readJsonMap2);
                    if (StringUtils.isBlank(stringOrEmpty3)) {
                        stringOrEmpty3 = "mp4";
                    }
                    String str3 = "xt-vod-" + intValue4;
                    String stringOrEmpty4 = PlaybackStore.getStringOrEmpty("name", readJsonMap2);
                    if (StringUtils.isBlank(stringOrEmpty4)) {
                        StringBuilder sb3 = new StringBuilder("Movie ");
                        sb3.append(intValue4);
                        stringOrEmpty4 = sb3.toString();
                    }
                    String stringOrEmpty5 = PlaybackStore.getStringOrEmpty("category_id", readJsonMap2);
                    HashMap hashMap2 = this.categoryNames;
                    String str4 = (String) hashMap2.get(stringOrEmpty5);
                    if (str4 == null) {
                        str4 = "";
                    }
                    if (StringUtils.isBlank(str4)) {
                        str4 = "Movies";
                    }
                    XtreamCredentials xtreamCredentials2 = this.source;
                    String movieUrl = xtreamCredentials2.baseUrl + "/movie/" + xtreamCredentials2.username + "/" + xtreamCredentials2.password + "/" + intValue4 + "." + stringOrEmpty3;
                    String stringOrEmpty6 = PlaybackStore.getStringOrEmpty("stream_icon", readJsonMap2);
                    double rating = 0.0d;
                    // Only the text before '/' is parsed, so '7.5/10' reads as 7.5; text that is
                    // not a number, or a value of 0 or less, falls back to the five-star field.
                    Double parsedRating = StringsKt.toDoubleOrNull(StringUtils.substringBefore(PlaybackStore.getStringOrEmpty("rating", readJsonMap2), '/'));
                    if (parsedRating == null || !(parsedRating.doubleValue() > 0.0d)) {
                        // fall back to the five-star rating, doubled to the ten-point scale
                        double fiveBasedValue = 0.0d;
                        Double fiveBased = StringsKt.toDoubleOrNull(PlaybackStore.getStringOrEmpty("rating_5based", readJsonMap2));
                        if (fiveBased != null) {
                            fiveBasedValue = fiveBased.doubleValue();
                        }
                        // rating_5based 4.2 gives 8.4 and 6 is capped at 10; a missing,
                        // non-numeric or non-positive value leaves the rating at 0.
                        if (!(fiveBasedValue <= 0.0d)) {
                            rating = Math.min(10.0d, fiveBasedValue * 2);
                        }
                    } else {
                        // A direct rating above 10, such as 12, is capped at 10.
                        rating = Math.min(10.0d, parsedRating.doubleValue());
                    }
                    // A missing or non-numeric 'added' value is stored as 0.
                    Long added = StringsKt.toLongOrNull(PlaybackStore.getStringOrEmpty("added", readJsonMap2));
                    channel = new Channel(str3, stringOrEmpty4, str4, movieUrl, stringOrEmpty6, "movies", null, null, 0, rating, added != null ? added.longValue() : 0L, null, null, null, null, 62400);
                } else {
                    channel = null;
                }
                if (channel != null) {
                    list2.add(channel);
                }
                return Unit.INSTANCE;
            default:
                JsonReader jsonReader3 = (JsonReader) obj;
                List list3 = (List) obj2;
                Intrinsics.checkNotNullParameter(jsonReader3, "reader");
                HashMap readJsonMap3 = PlaybackStore.readJsonMap(jsonReader3);
                Integer intValue5 = PlaybackStore.getIntValue("stream_id", readJsonMap3);
                if (intValue5 != null) {
                    int intValue6 = intValue5.intValue();
                    // Live ids use the 'xt-live-' prefix, so stream 9 becomes 'xt-live-9'.
                    String str5 = "xt-live-" + intValue6;
                    String stringOrEmpty7 = PlaybackStore.getStringOrEmpty("name", readJsonMap3);
                    if (StringUtils.isBlank(stringOrEmpty7)) {
                        StringBuilder sb6 = new StringBuilder("Channel ");
                        sb6.append(intValue6);
                        stringOrEmpty7 = sb6.toString();
                    }
                    String stringOrEmpty8 = PlaybackStore.getStringOrEmpty("category_id", readJsonMap3);
                    HashMap hashMap3 = this.categoryNames;
                    String str6 = (String) hashMap3.get(stringOrEmpty8);
                    if (str6 == null) {
                        str6 = "";
                    }
                    if (StringUtils.isBlank(str6)) {
                        str6 = "Live";
                    }
                    XtreamCredentials xtreamCredentials3 = this.source;
                    // Live URLs always end in '.ts'.
                    String liveUrl = xtreamCredentials3.baseUrl + "/live/" + xtreamCredentials3.username + "/" + xtreamCredentials3.password + "/" + intValue6 + ".ts";
                    // Only live entries pass epg_channel_id, as the eighth argument.
                    channel = new Channel(str5, stringOrEmpty7, str6, liveUrl, PlaybackStore.getStringOrEmpty("stream_icon", readJsonMap3), "live", null, PlaybackStore.getStringOrEmpty("epg_channel_id", readJsonMap3), 0, 0.0d, 0L, null, null, null, null, 65344);
                } else {
                    channel = null;
                }
                if (channel != null) {
                    list3.add(channel);
                }
                return Unit.INSTANCE;
        }
    }
}
