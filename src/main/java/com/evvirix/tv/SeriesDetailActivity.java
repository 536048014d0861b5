/*
 * Shows the detail page of one series from the playlist channels passed in the intent, grouping
 * them into seasons by the episode code found at the end of each channel name. onCreate builds the
 * whole view tree in code and renders seasons and episodes. When Xtream credentials can be parsed
 * from the source URL or from the first episode's URL, it then starts a background DispatchTask.
 * applySeriesInfo takes the server's series info, fills in description, cast, rating and artwork,
 * and rebuilds the season map by merging server episodes with playlist channels. seasons,
 * selectedSeason and commonDuration are shared state, and renderSeasons and renderEpisodes rebuild
 * their rows from that state each time they are called.
 */
package com.evvirix.tv;

import app.task.HashUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.ActionClickListener;
import app.actions.DispatchingCallback;

import app.tasks.DispatchTask;

import app.sort.IntComparator;

import pairs.CategoryInfo;

import collections.CollectionUtils;
import collections.CollectionUtils2;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import collections.MapUtils;

import app.input.ClickHandler;
import listeners.SeasonClickListener;

import j$.util.Map$_EL;
import java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.text.StringUtils;
import kotlin.text.StringsKt;

import app.ui2.FocusRequester;
import app.ui2.ImageLoader;
import app.ui2.UiUtils;
import app.ui2.ServerUrlHelper;
import app.ui2.ChannelNormalizer;
import app.ui2.SeriesFocusBackgroundListener;
import app.ui2.SelectableFocusBackgroundListener;
import app.ui2.ResultCombiner;
import app.ui2.EpisodeItem;
import app.ui2.XtreamCredentials;
import app.ui2.StringTransformer;
import app.ui2.SeriesRepository;
import app.ui2.XtreamSeriesEpisode;
import app.ui2.XtreamSeriesInfo;
import app.ui2.EpisodeCode;
import app.ui2.KeyComparator;
import app.ui2.Channel;

/**
 * Activity whose view tree is built in code, not inflated. The view fields stay null until
 * onCreate has built them, so the render methods return early when called before that.
 */
public final class SeriesDetailActivity extends Activity {

    /**
     * Orders the season keys of every season map built here, in both onCreate and applySeriesInfo.
     * The "first" season chosen as the default selection depends on this order.
     */
    public static final IntComparator SEASON_COMPARATOR = new IntComparator(19);

    /**
     * Series title shown in the header; when the intent gives none, it is derived from the first
     * episode's name.
     */
    public String seriesName = "";
    public String sourceUrl = "";
    /**
     * The playlist channels of this series, held as a List of Channel typed as Object and cast at
     * each use. It is never null: a missing extra, or an extra that is not an ArrayList, becomes
     * an empty list.
     */
    public Object episodes = CollectionsKt.emptyList();
    /**
     * Map from season number to a List of EpisodeItem, in SEASON_COMPARATOR order. Season 0 holds
     * entries whose name carries no episode code; the season chips label it "Other".
     */
    public Object seasons = MapsKt.emptyMap();
    /**
     * Key into seasons whose episodes are listed. It must name an existing key, or renderEpisodes
     * shows the empty-season text.
     */
    public int selectedSeason;
    /**
     * Duration in seconds that occurs most often among the episodes, or 0 when none has a positive
     * duration. It is shown for episodes that lack their own duration.
     */
    public int commonDuration;

    public ImageView backdropView;
    public ImageView posterView;
    public TextView descriptionView;
    public TextView summaryView;

    public TextView castView;
    public LinearLayout ratingLayout;
    public TextView ratingView;
    public LinearLayout seasonsLayout;
    public LinearLayout episodesLayout;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped before super receives it, so resources and configuration
        // come from the wrapped context for the whole activity.
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int firstSeason;

        super.onCreate(savedInstanceState);
        String stringExtra = getIntent().getStringExtra("com.evvirix.tv.SERIES_NAME");
        // Missing string extras become empty strings, so the isBlank checks below never see null.
        this.seriesName = stringExtra == null ? "" : stringExtra;
        String stringExtra2 = getIntent().getStringExtra("com.evvirix.tv.SERIES_SOURCE_URL");
        this.sourceUrl = stringExtra2 == null ? "" : stringExtra2;
        Serializable serializableExtra = getIntent().getSerializableExtra("com.evvirix.tv.SERIES_EPISODES");
        // Any serializable extra that is not an ArrayList is treated as absent rather than cast.
        if (!(serializableExtra instanceof ArrayList)) {
            serializableExtra = null;
        }
        this.episodes = serializableExtra == null ? CollectionsKt.emptyList() : serializableExtra;
        // With neither a name nor any episode there is nothing to show, so the activity closes
        // before any view is built.
        if (StringUtils.isBlank(this.seriesName) && ((List) this.episodes).isEmpty()) {
            finish();
            return;
        }
        if (StringUtils.isBlank(this.seriesName)) {
            // Safe to take the first element here: the check above has already finished the
            // activity when the name is blank and the list is empty.
            this.seriesName = ChannelNormalizer.extractBaseTitle(((Channel) CollectionUtils.first((List) this.episodes)).name);
        }
        Object episodeList = this.episodes;
        // Groups the playlist into seasons. A channel whose name yields no trailing episode code
        // goes to season 0 with episode number 0, its title is the whole trimmed name, and its
        // duration is 0 because the playlist carries none.
        TreeMap treeMap = new TreeMap(SEASON_COMPARATOR);
        MapUtils.putAll(treeMap, new CategoryInfo[0]);
        Iterator it = ((List) episodeList).iterator();
        while (it.hasNext()) {
            Channel channel = (Channel) it.next();

            EpisodeCode findTrailingEpisode = ChannelNormalizer.findTrailingEpisode(channel.name);

            int season = findTrailingEpisode != null ? findTrailingEpisode.season : 0;
            Integer valueOf = Integer.valueOf(season);
            Object seasonList = treeMap.get(valueOf);
            if (seasonList == null) {
                seasonList = new ArrayList();
                treeMap.put(valueOf, seasonList);
            }
            ((List) seasonList).add(new EpisodeItem(season, findTrailingEpisode != null ? findTrailingEpisode.episode : 0, episodeTitle(channel.name, findTrailingEpisode), channel.description, 0, channel));
        }
        Iterator it2 = treeMap.values().iterator();
        while (it2.hasNext()) {
            List list = (List) it2.next();
            // Lists of one element are already in order, so only longer lists are sorted with
            // KeyComparator.
            if (list.size() > 1) {
                CollectionsKt.sortWith(list, new KeyComparator(14));
            }
        }
        this.seasons = treeMap;
        // Computed after grouping because it scans every EpisodeItem in the map; for playlist-only
        // data every duration is 0, so this yields 0 at this point.
        this.commonDuration = mostCommonDuration(treeMap);
        // Prefer the first numbered season; fall back to the first key of any kind
        Integer firstPositive = null;
        Iterator it3 = ((Map) this.seasons).keySet().iterator();
        while (it3.hasNext()) {
            Object key = it3.next();
            if (((Number) key).intValue() > 0) {
                firstPositive = (Integer) key;
                break;
            }
        }
        if (firstPositive != null) {
            firstSeason = firstPositive.intValue();
        } else {
            Iterable keys = ((Map) this.seasons).keySet();
            Integer num = null;
            // A TreeMap key set is not a List, so the iterator branch runs and yields the smallest
            // key in SEASON_COMPARATOR order. An empty map leaves num null and selects season 0.
            if (keys instanceof List) {
                List list2 = (List) keys;
                if (!list2.isEmpty()) {
                    num = (Integer) list2.get(0);
                }
            } else {
                Iterator it4 = keys.iterator();
                if (it4.hasNext()) {
                    num = (Integer) it4.next();
                }
            }
            firstSeason = num == null ? 0 : num.intValue();
        }
        this.selectedSeason = firstSeason;

        // Layers from back to front: the backdrop image, a left-to-right gradient, a top-to-bottom
        // gradient, and the scrolling content on top.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundResource(R.drawable.bg_sections);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.backdropView = imageView;
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));

        ImageLoader loader = ImageLoader.INSTANCE;
        Channel channel2 = null;
        // The backdrop uses the logo of the first episode with a non-blank logo. When none has
        // one, null is passed and applySeriesInfo may supply a backdrop later.
        Iterator it5 = ((Iterable) this.episodes).iterator();
        while (it5.hasNext()) {
            Channel candidate = (Channel) it5.next();
            if (!StringUtils.isBlank(candidate.logo)) {
                channel2 = candidate;
                break;
            }
        }
        loader.displayImage(imageView, channel2 != null ? channel2.logo : null, null);

        View view = new View(this);
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-233828336, -871362544, 856690704}));
        frameLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));

        View view2 = new View(this);
        view2.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{286265360, -435154928, -15724528}));
        frameLayout.addView(view2, new FrameLayout.LayoutParams(-1, -1));

        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(UiUtils.dp(this, 36), UiUtils.dp(this, 14), UiUtils.dp(this, 36), UiUtils.dp(this, 16));
        frameLayout.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The scroll view holds a single vertical column; every section below is added to it in
        // display order.
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));

        // Focusable arrow button at the top left; its click goes through a ClickHandler wrapping a
        // DispatchingCallback that holds this activity.
        TextView textView = new TextView(this);
        textView.setText("←");
        textView.setTextColor(-657413);
        textView.setTextSize(15.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setFocusable(true);
        Context context = textView.getContext();
        textView.setFocusableInTouchMode(UiUtils.isTouchMode(context));
        textView.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 8), UiUtils.dp(this, 18), UiUtils.dp(this, 8));
        textView.setBackground(UiUtils.unfocusedBackground(this, UiUtils.dp(this, 24)));
        // Clearing the state list animator removes the default elevation and press animation, so
        // only the background changes on focus.
        textView.setStateListAnimator(null);
        textView.setOnFocusChangeListener(new SeriesFocusBackgroundListener(this, 0));
        textView.setOnClickListener(new ClickHandler(9, new DispatchingCallback(27, this)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.dp(this, 48), UiUtils.dp(this, 34));
        linearLayout.addView(textView, layoutParams);

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setPadding(0, UiUtils.dp(this, 10), 0, 0);
        linearLayout.addView(linearLayout2);

        int n = UiUtils.dp(this, 150);
        ImageView imageView2 = new ImageView(this);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setBackground(UiUtils.roundedBackground(-15328478, UiUtils.dp(this, 14), 4));
        imageView2.setClipToOutline(true);
        this.posterView = imageView2;
        // Poster keeps a 2:3 aspect: with the 150dp width the height is 150 * 3 / 2 = 225dp.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(n, (n * 3) / 2);
        layoutParams2.rightMargin = UiUtils.dp(this, 26);
        linearLayout2.addView(imageView2, layoutParams2);

        Channel channel3 = null;
        Iterator it6 = ((Iterable) this.episodes).iterator();
        while (it6.hasNext()) {
            Channel candidate = (Channel) it6.next();
            if (!StringUtils.isBlank(candidate.logo)) {
                channel3 = candidate;
                break;
            }
        }
        String logo = channel3 != null ? channel3.logo : null;
        ImageLoader posterLoader = ImageLoader.INSTANCE;
        // Unlike the backdrop, the poster is loaded only when shouldLoad agrees for this logo;
        // otherwise the rounded placeholder background stays.
        if (posterLoader.shouldLoad(this, logo)) {
            posterLoader.displayImage(imageView2, logo, null);
        }

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(0, -2, 1.0f));

        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.topMargin = UiUtils.dp(this, 4);
        linearLayout3.addView(linearLayout4, layoutParams3);

        TextView textView2 = new TextView(this);
        UiUtils.styleTitle(textView2, this.seriesName, 24.0f);
        linearLayout4.addView(textView2, new LinearLayout.LayoutParams(0, -2, 1.0f));

        LinearLayout linearLayout5 = new LinearLayout(this);
        linearLayout5.setOrientation(LinearLayout.VERTICAL);
        linearLayout5.setGravity(Gravity.END);
        // The rating block stays hidden until applySeriesInfo finds a positive numeric rating.
        linearLayout5.setVisibility(View.GONE);
        this.ratingLayout = linearLayout5;
        TextView textView3 = new TextView(this);
        textView3.setTextColor(-657413);
        textView3.setTextSize(22.0f);
        this.ratingView = textView3;
        linearLayout5.addView(textView3);
        TextView textView4 = new TextView(this);
        textView4.setText("★ Rating");
        textView4.setTextColor(-5317);
        textView4.setTextSize(10.0f);
        textView4.setGravity(Gravity.END);
        linearLayout5.addView(textView4);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams4.leftMargin = UiUtils.dp(this, 14);
        linearLayout4.addView(linearLayout5, layoutParams4);

        TextView textView5 = new TextView(this);
        // Initial summary has no genre part; applySeriesInfo rebuilds it with the server's genre
        // once that arrives.
        textView5.setText(buildSummary(null));
        textView5.setTextColor(-14305058);
        textView5.setTextSize(13.0f);
        textView5.setPadding(0, UiUtils.dp(this, 8), 0, 0);
        this.summaryView = textView5;
        linearLayout3.addView(textView5);

        TextView textView6 = new TextView(this);
        // Placeholder text; applySeriesInfo replaces it only when the server sends a non-blank
        // plot.
        textView6.setText("No description available for this series yet.");
        textView6.setTextColor(-657413);
        textView6.setTextSize(13.0f);
        textView6.setMaxLines(4);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        textView6.setEllipsize(truncateAt);
        textView6.setLineSpacing(UiUtils.dp(this, 2), 1.0f);
        textView6.setPadding(0, UiUtils.dp(this, 9), 0, 0);
        this.descriptionView = textView6;
        linearLayout3.addView(textView6);

        TextView textView7 = new TextView(this);
        textView7.setTextColor(-1711276033);
        textView7.setTextSize(13.0f);
        textView7.setTypeface(textView7.getTypeface(), Typeface.ITALIC);
        textView7.setMaxLines(1);
        textView7.setEllipsize(truncateAt);
        textView7.setPadding(0, UiUtils.dp(this, 9), 0, 0);
        // Cast line is hidden until applySeriesInfo gets non-blank cast text.
        textView7.setVisibility(View.GONE);
        this.castView = textView7;
        linearLayout3.addView(textView7);

        TextView textView8 = new TextView(this);
        UiUtils.styleSectionLabel(textView8, "SEASONS");
        textView8.setPadding(0, UiUtils.dp(this, 18), 0, UiUtils.dp(this, 6));
        linearLayout.addView(textView8);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setClipToPadding(false);
        horizontalScrollView.setClipChildren(false);
        LinearLayout linearLayout6 = new LinearLayout(this);
        linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout6.setClipChildren(false);
        this.seasonsLayout = linearLayout6;
        // Season chips sit in a horizontal scroller so any number of seasons fits; the layout is
        // kept in seasonsLayout and rebuilt by renderSeasons.
        horizontalScrollView.addView(linearLayout6, new FrameLayout.LayoutParams(-2, -2));
        linearLayout.addView(horizontalScrollView, new LinearLayout.LayoutParams(-1, -2));

        TextView textView9 = new TextView(this);
        UiUtils.styleSectionLabel(textView9, "EPISODES");
        textView9.setPadding(0, UiUtils.dp(this, 16), 0, UiUtils.dp(this, 6));
        linearLayout.addView(textView9);

        LinearLayout linearLayout7 = new LinearLayout(this);
        linearLayout7.setOrientation(LinearLayout.VERTICAL);
        this.episodesLayout = linearLayout7;
        linearLayout.addView(linearLayout7, new LinearLayout.LayoutParams(-1, -2));

        // Content must be set before rendering so the chip that requests focus is attached to the
        // window when its posted request runs.
        setContentView(frameLayout);
        // Passing true asks for focus on the selected season chip, so remote-control navigation
        // starts in the season row.
        renderSeasons(true);
        renderEpisodes();

        // Credentials come from the series source URL first; when that fails they are parsed from
        // the first episode's stream URL.
        XtreamCredentials parseCredentials = ServerUrlHelper.parseCredentials(this.sourceUrl);
        if (parseCredentials == null) {
            // Fall back to the credentials embedded in the first episode's stream URL
            Channel channel4 = (Channel) CollectionUtils.firstOrNull((List) this.episodes);
            XtreamCredentials parseCredentials2 = null;
            if (channel4 != null) {
                parseCredentials2 = ServerUrlHelper.parseCredentials(channel4.url);
            }
            if (parseCredentials2 == null) {
                // Without credentials no server lookup happens and the page keeps the
                // playlist-only data built above.
                return;
            } else {
                parseCredentials = parseCredentials2;
            }
        }
        // The lookup runs on a plain thread, so the activity may already be finishing when its
        // result arrives; applySeriesInfo checks isFinishing before it touches views.
        new Thread(new DispatchTask(this, parseCredentials, 21)).start();
    }

    /**
     * Season keys shown as chips, in map order. When at least one key is positive, season 0 is
     * left out; otherwise every key is returned. Example: keys {0, 1, 2} give [1, 2], and keys {0}
     * give [0].
     */
    public final List getSeasonNumbers() {
        Set keySet = ((Map) this.seasons).keySet();
        if (!keySet.isEmpty()) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                if (((Number) it.next()).intValue() > 0) {
                    // Only numbered seasons when there are any
                    ArrayList positiveSeasons = new ArrayList();
                    Iterator it2 = keySet.iterator();
                    while (it2.hasNext()) {
                        Object season = it2.next();
                        if (((Number) season).intValue() > 0) {
                            positiveSeasons.add(season);
                        }
                    }
                    return positiveSeasons;
                }
            }
        }
        return CollectionUtils.toList(keySet);
    }

    /**
     * Builds the one-line summary under the title from up to three parts joined by a spaced dot.
     * Example: two positive seasons plus a season 0, fifteen episodes in all and a null genre give
     * "2 seasons  ·  15 episodes".
     */
    public final String buildSummary(String genre) {
        int seasonCount;
        int episodeCount;

        Set keySet = ((Map) this.seasons).keySet();
        // Only positive season numbers count as seasons, so season 0 adds to the episode total but
        // not to the season count.
        if (keySet.isEmpty()) {
            seasonCount = 0;
        } else {
            Iterator it = keySet.iterator();
            seasonCount = 0;
            while (it.hasNext()) {
                if (((Number) it.next()).intValue() > 0) {
                    seasonCount++;
                    // Guards the counter against wrapping past Integer.MAX_VALUE; the throw after
                    // the call only satisfies the compiler's flow analysis.
                    if (seasonCount < 0) {
                        CollectionUtils2.throwCountOverflow();
                        throw null;
                    }
                }
            }
        }
        Iterator it2 = ((Map) this.seasons).values().iterator();
        episodeCount = 0;
        while (it2.hasNext()) {
            episodeCount += ((List) it2.next()).size();
        }
        ArrayList arrayList = new ArrayList();
        if (genre != null) {
            // The genre string is split on commas and slashes and at most the first three pieces
            // are kept. Each piece passes through StringTransformer before joining with ", ".
            List genres = CollectionUtils.take(StringUtils.split(genre, new String[]{",", "/"}, 6), 3);
            StringBuilder sb = new StringBuilder("🎭  ");
            sb.append(CollectionUtils.joinToString(genres, ", ", null, new StringTransformer(5), 30));
            arrayList.add(sb.toString());
        }
        // The season part is omitted entirely when there are no positive seasons, while the
        // episode part is always present, including "0 episodes".
        if (seasonCount > 0) {
            if (seasonCount == 1) {
                arrayList.add("1 season");
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(seasonCount);
                sb2.append(" seasons");
                arrayList.add(sb2.toString());
            }
        }
        if (episodeCount == 1) {
            arrayList.add("1 episode");
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(episodeCount);
            sb3.append(" episodes");
            arrayList.add(sb3.toString());
        }
        return CollectionUtils.joinToString(arrayList, "  ·  ", null, null, 62);
    }

    /**
     * Rebuilds the episode rows for selectedSeason from scratch. It must run again whenever
     * seasons, selectedSeason or commonDuration change, because the rows copy their values when
     * built.
     */
    public final void renderEpisodes() {
        LinearLayout.LayoutParams layoutParams;
        LinearLayout linearLayout = this.episodesLayout;
        // The layout is null until onCreate has built the views, so calling this earlier is a
        // no-op.
        if (linearLayout == null) {
            return;
        }
        linearLayout.removeAllViews();
        List list = (List) ((Map) this.seasons).get(Integer.valueOf(this.selectedSeason));
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        // A season key with no items, or a selectedSeason that is not a key, shows a single
        // message instead of rows.
        if (list.isEmpty()) {
            TextView textView = new TextView(this);
            UiUtils.styleSecondaryText(textView, "No episodes in this season.", 13.0f);
            linearLayout.addView(textView);
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            EpisodeItem episodeItem = (EpisodeItem) it.next();
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout2.setPadding(UiUtils.dp(this, 14), UiUtils.dp(this, 9), UiUtils.dp(this, 14), UiUtils.dp(this, 9));
            linearLayout2.setBackground(UiUtils.unfocusedBackground(this, UiUtils.dp(this, 10)));
            linearLayout2.setFocusable(true);
            Context context = linearLayout2.getContext();
            linearLayout2.setFocusableInTouchMode(UiUtils.isTouchMode(context));
            linearLayout2.setOnFocusChangeListener(new SeriesFocusBackgroundListener(this, 1));
            // Each row carries its EpisodeItem into the click listener, so a click acts on the
            // item bound when the row was built.
            linearLayout2.setOnClickListener(new ActionClickListener(this, episodeItem, 6));

            TextView textView2 = new TextView(this);
            int episodeNumber = episodeItem.number;
            // Positive numbers are zero-padded to two digits, e.g. 3 becomes "E03" and 12 becomes
            // "E12"; number 0 from an entry without an episode code shows a play symbol instead.
            textView2.setText(episodeNumber > 0 ? String.format("E%02d", Arrays.copyOf(new Object[]{Integer.valueOf(episodeNumber)}, 1)) : "▶");
            textView2.setTextSize(13.0f);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTextColor(-14305058);
            textView2.setIncludeFontPadding(false);
            textView2.setMinWidth(UiUtils.dp(this, 38));
            linearLayout2.addView(textView2);

            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            TextView textView3 = new TextView(this);
            textView3.setText(episodeItem.title);
            textView3.setTextSize(13.5f);
            textView3.setTextColor(-657413);
            textView3.setIncludeFontPadding(false);
            textView3.setMaxLines(1);
            TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
            textView3.setEllipsize(truncateAt);
            linearLayout3.addView(textView3);
            String plot = episodeItem.plot;
            // The plot line is added only when there is plot text, so rows without one keep a
            // single line.
            if (!StringUtils.isBlank(plot)) {
                TextView textView4 = new TextView(this);
                textView4.setText(plot);
                textView4.setTextSize(11.0f);
                textView4.setTextColor(-1711276033);
                textView4.setIncludeFontPadding(false);
                textView4.setMaxLines(1);
                textView4.setEllipsize(truncateAt);
                textView4.setPadding(0, UiUtils.dp(this, 3), 0, 0);
                linearLayout3.addView(textView4);
            }
            linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(0, -2, 1.0f));

            // Episodes without their own duration show the series' most common one
            int duration = episodeItem.durationSecs;
            Integer num = duration;
            if (duration <= 0) {
                num = null;
            }
            int seconds;
            if (num != null) {
                seconds = num.intValue();
            } else {
                seconds = this.commonDuration;
            }

            String formatDurationMinutes = null;

            // Seconds are cut to whole minutes and split into hours and minutes: 5400 gives 90
            // minutes, shown as "1h 30m", and 2700 gives "45m". Under 60 seconds, or no duration
            // at all, adds no label.
            if (seconds > 0) {
                int minutes = seconds / 60;
                if (minutes > 0) {
                    int hours = minutes / 60;
                    int remainingMinutes = minutes % 60;
                    formatDurationMinutes = hours > 0 ? hours + "h " + remainingMinutes + "m" : remainingMinutes + "m";
                }
            }
            if (formatDurationMinutes != null) {
                TextView textView5 = new TextView(this);
                textView5.setText(formatDurationMinutes);
                textView5.setTextSize(11.5f);
                textView5.setTextColor(-1711276033);
                textView5.setIncludeFontPadding(false);
                layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.leftMargin = UiUtils.dp(this, 12);
                linearLayout2.addView(textView5, layoutParams);
            }
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = UiUtils.dp(this, 6);
            linearLayout.addView(linearLayout2, layoutParams);
        }
    }

    /**
     * Rebuilds one chip per entry of getSeasonNumbers. Selection is fixed into each chip's
     * typeface, background and focus listener at build time, so a change to selectedSeason needs
     * another call here.
     */
    public final void renderSeasons(boolean requestFocus) {
        LinearLayout linearLayout = this.seasonsLayout;
        if (linearLayout == null) {
            return;
        }
        linearLayout.removeAllViews();
        Iterator it = getSeasonNumbers().iterator();
        while (it.hasNext()) {
            int intValue = ((Number) it.next()).intValue();
            boolean selected = intValue == this.selectedSeason;
            TextView textView = new TextView(this);
            // Season 0 is labelled "Other"; every other number gets the "Season " prefix, e.g.
            // "Season 2".
            textView.setText(intValue == 0 ? "Other" : HashUtils.withPrefix(intValue, "Season "));
            textView.setTextSize(13.0f);
            textView.setTextColor(-657413);
            textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setPadding(UiUtils.dp(this, 16), UiUtils.dp(this, 8), UiUtils.dp(this, 16), UiUtils.dp(this, 8));
            textView.setBackground(makeChipBackground(this, selected, false));
            textView.setFocusable(true);
            Context context = textView.getContext();
            textView.setFocusableInTouchMode(UiUtils.isTouchMode(context));
            // The listener is told whether this chip is selected, so the background it restores
            // when focus leaves matches the selection.
            textView.setOnFocusChangeListener(new SelectableFocusBackgroundListener(this, selected, 3));
            // Each chip carries its own season number into SeasonClickListener together with this
            // activity.
            textView.setOnClickListener(new SeasonClickListener(intValue, 2, this));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, UiUtils.dp(this, 34));
            layoutParams.rightMargin = UiUtils.dp(this, 10);
            linearLayout.addView(textView, layoutParams);
            if (selected && requestFocus) {
                // Focus is requested through post so it runs after the new chip has been laid out;
                // it is requested only when the caller asks for it.
                textView.post(new FocusRequester(textView, 3));
            }
        }
    }

    /**
     * Applies server series info to the page. It reads and replaces views, so it must run on the
     * UI thread. Text fields change only for non-blank values, the rating only for a positive
     * number, and the season map only when the merge produces at least one season.
     */
    public static void applySeriesInfo(SeriesDetailActivity seriesDetailActivity, XtreamCredentials xtreamCredentials, XtreamSeriesInfo xtreamSeriesInfo) {
        Number positiveRating;
        String cover = xtreamSeriesInfo.cover;
        String description = xtreamSeriesInfo.plot;
        String cast = xtreamSeriesInfo.cast;
        // The backdrop falls back to the cover when the server sends no backdrop.
        String backdrop = (StringUtils.isBlank(xtreamSeriesInfo.backdrop) ? cover : xtreamSeriesInfo.backdrop);
        // The lookup may complete after the user has left the page; a finishing activity is left
        // untouched.
        if (seriesDetailActivity.isFinishing()) {
            return;
        }
        if (!StringUtils.isBlank(description)) {
            TextView textView = seriesDetailActivity.descriptionView;
            if (textView != null) {
                textView.setText(description);
            }
        }
        if (!StringUtils.isBlank(cast)) {
            TextView textView2 = seriesDetailActivity.castView;
            if (textView2 != null) {
                textView2.setText(cast);
            }
            TextView textView3 = seriesDetailActivity.castView;
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
            }
        }
        Number rating = StringsKt.toDoubleOrNull(xtreamSeriesInfo.rating);

        if (rating != null) {
            // Ratings that fail to parse, or that are zero or negative, keep the rating block
            // hidden. A positive value is shown with one decimal, e.g. "8" is shown as "8.0".
            if (!(rating.doubleValue() > 0.0d)) {
                positiveRating = null;
            } else {
                positiveRating = rating;
            }
        } else {
            positiveRating = null;
        }
        Number number = positiveRating;
        if (number != null) {
            double doubleValue = number.doubleValue();
            TextView textView4 = seriesDetailActivity.ratingView;
            if (textView4 != null) {
                String format = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(doubleValue)}, 1));
                textView4.setText(format);
            }
            LinearLayout linearLayout = seriesDetailActivity.ratingLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        if (!StringUtils.isBlank(backdrop)) {
            ImageView imageView = seriesDetailActivity.backdropView;
            if (imageView != null) {
                ImageLoader.INSTANCE.displayImage(imageView, backdrop, null);
            }
        }
        // The series cover only replaces the poster when no episode brought a logo
        Object episodeList = seriesDetailActivity.episodes;
        // An empty episode list and a list with no logo lead to the same step: the cover is loaded
        // into the poster, through the same shouldLoad check used in onCreate.
        if (((List) episodeList).isEmpty()) {
            if (!StringUtils.isBlank(cover)) {
                ImageView imageView2 = seriesDetailActivity.posterView;
                if (imageView2 != null) {
                    ImageLoader loader = ImageLoader.INSTANCE;
                    if (loader.shouldLoad(seriesDetailActivity, cover)) {
                        loader.displayImage(imageView2, cover, null);
                    }
                }
            }
        } else {
            Channel withLogo = null;
            Iterator it = ((Iterable) episodeList).iterator();
            while (it.hasNext()) {
                Channel candidate = (Channel) it.next();
                if (!StringUtils.isBlank(candidate.logo)) {
                    withLogo = candidate;
                    break;
                }
            }
            if (withLogo == null) {
                if (!StringUtils.isBlank(cover)) {
                    ImageView imageView3 = seriesDetailActivity.posterView;
                    if (imageView3 != null) {
                        ImageLoader loader2 = ImageLoader.INSTANCE;
                        if (loader2.shouldLoad(seriesDetailActivity, cover)) {
                            loader2.displayImage(imageView3, cover, null);
                        }
                    }
                }
            }
        }
        // Indexes playlist channels by the series id parsed from their URL. With putIfAbsent, the
        // first channel for an id wins over later duplicates, and channels whose URL yields no id
        // are left out.
        HashMap hashMap = new HashMap();
        Iterator it2 = ((List) seriesDetailActivity.episodes).iterator();
        while (it2.hasNext()) {
            Channel channel = (Channel) it2.next();
            String seriesId = SeriesRepository.parseSeriesId(channel.url);
            if (seriesId != null) {
                Map$_EL.putIfAbsent(hashMap, seriesId, channel);
            }
        }
        // A new map is built rather than editing seasons in place, so the current rows stay
        // consistent until the merged map replaces them below.
        TreeMap treeMap = new TreeMap(SEASON_COMPARATOR);
        MapUtils.putAll(treeMap, new CategoryInfo[0]);
        Set matchedIds = new HashSet();
        Iterator it3 = xtreamSeriesInfo.seasons.entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry entry = (Map.Entry) it3.next();
            int season = ((Number) entry.getKey()).intValue();
            List<XtreamSeriesEpisode> list = (List) entry.getValue();
            Integer seasonKey = season;
            Object seasonList = treeMap.get(seasonKey);
            if (seasonList == null) {
                seasonList = new ArrayList();
                treeMap.put(seasonKey, seasonList);
            }
            List list2 = (List) seasonList;
            // Each server episode takes the matching playlist channel when one exists, and its id
            // goes into matchedIds so the second pass skips that channel.
            for (XtreamSeriesEpisode xtreamSeriesEpisode : list) {
                String episodeId = xtreamSeriesEpisode.id;
                int episodeNum = xtreamSeriesEpisode.episodeNum;
                String title = xtreamSeriesEpisode.title;
                Channel channel2 = (Channel) hashMap.get(episodeId);
                if (channel2 != null) {
                    matchedIds.add(episodeId);
                } else {
                    channel2 = null;
                }
                if (channel2 == null) {
                    // Episode not in the playlist: build a playable entry from the server credentials
                    String channelId = "series-ep:".concat(episodeId);
                    // With no server title the synthetic channel is named after the series plus
                    // the episode number, e.g. series name plus " E4".
                    String channelName = StringUtils.isBlank(title) ? seriesDetailActivity.seriesName + " E" + episodeNum : title;
                    Channel channel3 = (Channel) CollectionUtils.firstOrNull((List) seriesDetailActivity.episodes);
                    String group;
                    if (channel3 == null || (group = channel3.group) == null) {
                        group = seriesDetailActivity.seriesName;
                    }
                    // The container extension is trimmed of surrounding whitespace and trailing
                    // dots, e.g. " mkv. " becomes "mkv". A blank result falls back to "mp4".
                    String extension = StringUtils.trimEnd(StringUtils.trim(xtreamSeriesEpisode.containerExtension).toString(), '.');
                    if (StringUtils.isBlank(extension)) {
                        extension = "mp4";
                    }
                    // The playable URL follows the Xtream series path: base URL, "/series/",
                    // username, password, then episode id and extension, e.g.
                    // ".../series/user/pass/123.mkv".
                    String streamUrl = xtreamCredentials.baseUrl + "/series/" + xtreamCredentials.username + "/" + xtreamCredentials.password + "/" + episodeId + "." + extension;
                    String image = xtreamSeriesEpisode.image;
                    channel2 = new Channel(channelId, channelName, group, streamUrl, image, "series", null, null, 0, 0.0d, 0L, null, null, null, null, 65472);
                }
                int episodeNumber = xtreamSeriesEpisode.episodeNum;
                // Items without a server title are shown as "Episode N"; the server's plot and
                // duration are kept on the item.
                String itemTitle = StringUtils.isBlank(title) ? HashUtils.withPrefix(episodeNum, "Episode ") : title;
                list2.add(new EpisodeItem(season, episodeNumber, itemTitle, xtreamSeriesEpisode.plot, xtreamSeriesEpisode.durationSecs, channel2));
            }
        }
        // Playlist entries the server did not list are merged in by their parsed episode code
        Iterator it4 = ((List) seriesDetailActivity.episodes).iterator();
        while (it4.hasNext()) {
            Channel channel4 = (Channel) it4.next();
            String channelUrl = channel4.url;
            String channelName = channel4.name;
            String seriesId = SeriesRepository.parseSeriesId(channelUrl);
            // Only playlist channels the server did not list reach this merge; a channel whose URL
            // yields no id is always considered.
            if (seriesId == null || !matchedIds.contains(seriesId)) {
                EpisodeCode trailingEpisode = ChannelNormalizer.findTrailingEpisode(channelName);
                // Channels whose name has no trailing episode code are not added in this pass, so
                // after a refresh they no longer appear, unlike in onCreate where they went to
                // season 0.
                if (trailingEpisode != null) {
                    Integer seasonKey = trailingEpisode.season;
                    Object seasonList = treeMap.get(seasonKey);
                    if (seasonList == null) {
                        seasonList = new ArrayList();
                        treeMap.put(seasonKey, seasonList);
                    }
                    List list3 = (List) seasonList;
                    Iterator it5 = list3.iterator();
                    int index = 0;
                    // Linear search for the first item in this season with the same episode
                    // number; index is set to -1 when none matches.
                    while (true) {
                        if (!it5.hasNext()) {
                            index = -1;
                            break;
                        } else if (((EpisodeItem) it5.next()).number == trailingEpisode.episode) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    if (index >= 0) {
                        EpisodeItem episodeItem = (EpisodeItem) list3.get(index);
                        int itemSeason = episodeItem.season;
                        int itemEpisode = episodeItem.number;
                        String title = episodeItem.title;
                        String plot = episodeItem.plot;
                        // On a match the server's title, plot and duration are kept, and only the
                        // channel is swapped for the playlist one.
                        list3.set(index, new EpisodeItem(itemSeason, itemEpisode, title, plot, episodeItem.durationSecs, channel4));
                    } else {
                        // Without a match the channel becomes a new item titled from its own name,
                        // with its description and duration 0, as in onCreate.
                        list3.add(new EpisodeItem(trailingEpisode.season, trailingEpisode.episode, episodeTitle(channelName, trailingEpisode), channel4.description, 0, channel4));
                    }
                }
            }
        }
        Iterator it6 = treeMap.values().iterator();
        while (it6.hasNext()) {
            List list4 = (List) it6.next();
            // Lists are sorted again after the merge, because the appended playlist items land at
            // the end of their season.
            if (list4.size() > 1) {
                CollectionsKt.sortWith(list4, new KeyComparator(13));
            }
        }
        // An empty merge leaves the previous seasons, summary and rows as they were.
        if (treeMap.isEmpty()) {
            return;
        }
        // Whether focus currently sits inside the season or episode list
        View currentFocus = seriesDetailActivity.getCurrentFocus();
        boolean done = false;
        if (currentFocus != null) {
            LinearLayout seasonsLayout = seriesDetailActivity.seasonsLayout;
            if (seasonsLayout != null) {
                View v3 = currentFocus;
                while (v3 != null) {
                    // Walks up the parent chain from the focused view until it meets seasonsLayout
                    // or runs out of View parents.
                    if (v3 == seasonsLayout) {
                        done = true;
                        break;
                    }
                    ViewParent parent = v3.getParent();
                    if (parent instanceof View) {
                        v3 = (View) parent;
                    } else {
                        v3 = null;
                    }
                }
            }
            if (!done) {
                LinearLayout episodesLayout = seriesDetailActivity.episodesLayout;
                if (episodesLayout != null) {
                    View v4 = currentFocus;
                    while (v4 != null) {
                        if (v4 == episodesLayout) {
                            done = true;
                            break;
                        }
                        ViewParent parent = v4.getParent();
                        if (parent instanceof View) {
                            v4 = (View) parent;
                        } else {
                            v4 = null;
                        }
                    }
                }
            }
        }
        // commonDuration is recomputed together with seasons, because server episodes can now
        // carry durations that playlist items lacked.
        seriesDetailActivity.seasons = treeMap;
        seriesDetailActivity.commonDuration = mostCommonDuration(treeMap);
        // The current selection is kept when it is still offered; otherwise the first offered
        // season is used, and then the first key. treeMap is non-empty here, so firstElement has
        // an element.
        if (!seriesDetailActivity.getSeasonNumbers().contains(Integer.valueOf(seriesDetailActivity.selectedSeason))) {
            Integer num = (Integer) CollectionUtils.firstOrNull(seriesDetailActivity.getSeasonNumbers());
            if (num != null) {
                seriesDetailActivity.selectedSeason = num.intValue();
            } else {
                Set keySet = treeMap.keySet();
                Object first = CollectionUtils.firstElement(keySet);
                seriesDetailActivity.selectedSeason = ((Number) first).intValue();
            }
        }
        TextView textView5 = seriesDetailActivity.summaryView;
        if (textView5 != null) {
            String genre = xtreamSeriesInfo.genre;
            // The summary is rebuilt from the new map, with the server genre added when it is not
            // blank.
            textView5.setText(seriesDetailActivity.buildSummary(!StringUtils.isBlank(genre) ? genre : null));
        }
        // Focus is requested on the new selected chip only when focus was inside one of the
        // rebuilt lists.
        seriesDetailActivity.renderSeasons(done);
        seriesDetailActivity.renderEpisodes();
    }

    /**
     * Counts how often each positive duration occurs, merging a count of 1 per episode through
     * ResultCombiner, and returns the duration with the largest count. Example: durations 2700,
     * 2700 and 1500 give 2700. Returns 0 when no episode has a positive duration.
     */
    public static int mostCommonDuration(TreeMap map) {
        HashMap hashMap = new HashMap();
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            Iterator it2 = ((List) it.next()).iterator();
            while (it2.hasNext()) {
                int duration = ((EpisodeItem) it2.next()).durationSecs;
                if (duration > 0) {
                    Integer durationKey = duration;
                    Integer one = 1;

                    Map$_EL.merge(hashMap, durationKey, one, new ResultCombiner());
                }
            }
        }
        Iterator it3 = hashMap.entrySet().iterator();
        Object best;
        if (!it3.hasNext()) {
            best = null;
        } else {
            best = it3.next();
            if (it3.hasNext()) {
                int bestCount = ((Number) ((Map.Entry) best).getValue()).intValue();
                do {
                    Object candidate = it3.next();
                    int count = ((Number) ((Map.Entry) candidate).getValue()).intValue();
                    // Strictly greater only, so on a tie the entry met first keeps the lead;
                    // HashMap iteration order decides which that is.
                    if (bestCount < count) {
                        best = candidate;
                        bestCount = count;
                    }
                } while (it3.hasNext());
            }
        }
        Map.Entry entry = (Map.Entry) best;
        return entry != null ? ((Number) entry.getKey()).intValue() : 0;
    }

    /**
     * Derives an episode title from a channel name and the episode code found in it. Without a
     * code the whole trimmed name is returned.
     */
    public static String episodeTitle(String title, EpisodeCode code) {
        if (code == null) {
            return StringUtils.trim(title).toString();
        }
        // Text after the episode code, without leading separators
        String rest = title.substring(Math.min(code.range.end + 1, title.length()));
        // Leading and trailing separators and spaces are stripped. An empty remainder becomes
        // "Episode N", as for a name that ends in its code.
        String cleaned = StringUtils.trim(StringUtils.stripChars(StringUtils.trim(rest).toString(), '-', '|', ':', ',', '.', ' ')).toString();
        return StringUtils.isBlank(cleaned) ? HashUtils.withPrefix(code.episode, "Episode ") : cleaned;
    }

    /**
     * Picks a season chip background. Focus wins over selection: a focused chip always gets the
     * focused style, an unfocused selected chip gets a filled background with a 1dp stroke, and
     * any other chip gets the plain unfocused background. All three use a 17dp corner radius.
     */
    public static final GradientDrawable makeChipBackground(SeriesDetailActivity seriesDetailActivity, boolean selected, boolean focused) {
        if (focused) {
            return UiUtils.focusedBackground(UiUtils.dp(seriesDetailActivity, 17));
        }
        if (!selected) {
            return UiUtils.unfocusedBackground(seriesDetailActivity, UiUtils.dp(seriesDetailActivity, 17));
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(UiUtils.dp(seriesDetailActivity, 17));
        gradientDrawable.setColor(587202559);
        gradientDrawable.setStroke(UiUtils.dp(seriesDetailActivity, 1), -1);
        return gradientDrawable;
    }
}
