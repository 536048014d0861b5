/*
 * Shows a detail screen for one channel passed in the launching intent, with optional metadata
 * alongside it. It builds the whole view tree in code, fills it from the metadata with the channel
 * as fallback, and then starts background threads for more details. When the metadata has a
 * positive tmdbId, loadMetadata starts a MetadataSyncTask; otherwise a title-based MovieLoadTask
 * runs, but only on a paired device. The text views and cast list are kept in public fields after
 * creation, and tagline, info, cast header and cast list start hidden. Favorite ids come from the
 * private "evvirix" preferences and decide the initial heart glyph.
 */
package com.evvirix.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import collections.CollectionUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import app.ui2.MovieDetailAction;
import app.ui2.ActivationStore;
import app.ui2.Channel;
import app.ui2.ClickForwarder;
import app.ui2.FocusBackgroundListener;
import app.ui2.FocusRequester;
import app.ui2.ImageLoader;
import app.ui2.MovieDetailTask;
import app.ui2.MovieLoadTask;
import app.ui2.MovieMeta;
import app.ui2.MovieQuery;
import app.ui2.ServerUrlHelper;
import app.ui2.TitleMatcher;
import app.ui2.UiUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import strings.StringConcat;
import sync.MetadataSyncTask;
import app.tasks.DispatchTask;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Set;

public final class MovieDetailActivity extends Activity {
  public Channel channel;
  /**
   * Starts as an empty list; volatile so that a reference written on one thread is seen by the
   * others.
   */
  public volatile java.util.List items = CollectionsKt.emptyList();
  public MovieMeta movieMeta;
  public String sourceUrl;
  /**
   * Holds the ids of favorite channels, refilled from preferences in onCreate; LinkedHashSet keeps
   * their insertion order.
   */
  public final java.util.LinkedHashSet favorites = new java.util.LinkedHashSet();
  public TextView favoriteButton;
  public TextView taglineView;
  public TextView descriptionView;
  public TextView genresView;
  public TextView durationView;
  public TextView infoView;
  public TextView castHeader;
  public RecyclerView castList;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each extra is checked with instanceof first, so a missing or wrongly typed value becomes
    // null instead of raising ClassCastException.
    this.channel =
        getIntent().getSerializableExtra("com.evvirix.tv.MOVIE_CHANNEL") instanceof Channel ? (Channel) getIntent().getSerializableExtra("com.evvirix.tv.MOVIE_CHANNEL") : null;
    this.movieMeta =
        getIntent().getSerializableExtra("com.evvirix.tv.MOVIE_META") instanceof MovieMeta ? (MovieMeta) getIntent().getSerializableExtra("com.evvirix.tv.MOVIE_META") : null;
    Channel ch = this.channel;
    // Without a channel there is nothing to show, so the activity closes before any layout is
    // built; metadata alone is not enough.
    if (ch == null) {
      finish();
      return;
    }
    this.favorites.clear();
    SharedPreferences prefs = getSharedPreferences("evvirix", Context.MODE_PRIVATE);
    Set defaults = SetsKt.emptySet();
    Set<String> stored = prefs.getStringSet("favorites", defaults);
    // A missing "favorites" key yields the empty default, and the stored ids are copied into the
    // field's own set.
    this.favorites.addAll(stored != null ? stored : defaults);
    MovieMeta meta = this.movieMeta;
    this.sourceUrl = meta != null ? meta.trailerUrl : null;
    // The layout is built before any background work starts, so descriptionView already exists
    // when the status text below is set.
    setContentView(buildLayout(ch, meta));
    int mid = meta != null ? meta.tmdbId : 0;
    // For example, tmdbId 550 goes to loadMetadata, while 0 or missing metadata falls back to a
    // lookup by the channel name.
    if (mid > 0) {
      loadMetadata();
    } else {
      ActivationStore store = new ActivationStore(this);
      String device = store.getDeviceNumber();
      // On an unpaired device (blank device number) only a message is shown and no request is
      // made.
      if (StringsKt.isBlank(device)) {
        TextView desc = this.descriptionView;
        if (desc != null) {
          desc.setText("Metadata unavailable \u2014 device not paired yet.");
        }
      } else {
        String base = store.getBaseUrl();
        String secret = store.getString("laratv_device_secret");
        MovieQuery query = TitleMatcher.parseTitle(ch.name);
        TextView desc = this.descriptionView;
        if (desc != null) {
          desc.setText("Loading details\u2026");
        }
        // The lookup runs on a new plain thread so that onCreate does not block; the description
        // shows a loading message meanwhile.
        new Thread(
            new MovieLoadTask(this, base, device, query, secret, ch)).start();
      }
    }
    // This check is independent of the metadata branch above: only "movies" channels whose URL
    // parses to credentials get an extra DispatchTask thread.
    if (Intrinsics.areEqual(ch.kind, "movies")) {
      if (ServerUrlHelper.parseCredentials(ch.url) != null) {
        new Thread(new DispatchTask(this, ch, 19)).start();
      }
    }
  }

  /**
   * Stacks a full-screen backdrop under two gradient veils, then a padded ScrollView holding a
   * back button, a poster beside an info column, and a cast row. The root is returned for
   * setContentView.
   */
  public final FrameLayout buildLayout(Channel ch, MovieMeta meta) {
    FrameLayout root = new FrameLayout(this);
    root.setBackgroundResource(R.drawable.bg_sections);
    ImageView backdrop = new ImageView(this);
    backdrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
    root.addView(backdrop, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ImageLoader loader = ImageLoader.INSTANCE;
    // The backdrop falls back in order: metadata backdropUrl, then posterUrl, then the channel
    // logo; metadata with only a poster uses the poster.
    String backdropUrl =
        meta != null ? meta.backdropUrl : null;
    if (backdropUrl == null) {
      backdropUrl =
          meta != null ? meta.posterUrl : null;
    }
    if (backdropUrl == null) {
      backdropUrl = ch.logo;
    }
    loader.displayImage(backdrop, backdropUrl, null);
    View leftVeil = new View(this);
    // ARGB stops fade from about 95% opaque dark at the left to about 20% at the right, dimming
    // the backdrop behind the text.
    leftVeil.setBackground(new GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        new int[] { 0xF2101010, 0xCC101010, 0x33101010 }));
    root.addView(leftVeil, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    View topShade = new View(this);
    // The vertical shade reaches fully opaque at the bottom, where the cast row sits.
    topShade.setBackground(new GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        new int[] { 0x11101010, 0xE6101010, 0xFF101010 }));
    root.addView(topShade, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ScrollView scroll = new ScrollView(this);
    // fillViewport stretches the body to at least the screen height even when its content is
    // short.
    scroll.setFillViewport(true);
    scroll.setClipToPadding(false);
    scroll.setPadding(
        UiUtils.dp(this, 36), UiUtils.dp(this, 14),
        UiUtils.dp(this, 36), UiUtils.dp(this, 16));
    root.addView(scroll, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    LinearLayout body = new LinearLayout(this);
    body.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(body, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    TextView back = createButton("\u2190", new MovieDetailAction(this, 0));
    body.addView(back, new LinearLayout.LayoutParams(
        UiUtils.dp(this, 48), UiUtils.dp(this, 34)));
    LinearLayout content = new LinearLayout(this);
    content.setOrientation(LinearLayout.HORIZONTAL);
    content.setPadding(0, UiUtils.dp(this, 10), 0, 0);
    body.addView(content);
    int posterW = UiUtils.dp(this, 160);
    // Keeps a 2:3 poster shape in pixels, for example 320 px wide gives 320 * 3 / 2 = 480 px high.
    int posterH = posterW * 3 / 2;
    ImageView poster = new ImageView(this);
    poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
    poster.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 14), 4));
    // Clipping to the outline makes the rounded background trim the image corners.
    poster.setClipToOutline(true);
    LinearLayout.LayoutParams posterLp = new LinearLayout.LayoutParams(posterW, posterH);
    posterLp.rightMargin = UiUtils.dp(this, 26);
    content.addView(poster, posterLp);
    String posterUrl;
    // Unlike the backdrop, the poster prefers the channel logo and uses metadata posterUrl only
    // when the logo is blank; with neither, the URL is null and shouldLoad decides whether
    // anything loads.
    if (!StringsKt.isBlank(ch.logo)) {
      posterUrl = ch.logo;
    } else if (meta != null) {
      posterUrl = meta.posterUrl;
    } else {
      posterUrl = null;
    }
    if (loader.shouldLoad(this, posterUrl)) {
      loader.displayImage(poster, posterUrl, null);
    }
    LinearLayout infoWrap = new LinearLayout(this);
    infoWrap.setOrientation(LinearLayout.VERTICAL);
    content.addView(infoWrap, new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    LinearLayout actionRow = new LinearLayout(this);
    actionRow.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams actionRowLp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    actionRowLp.topMargin = UiUtils.dp(this, 2);
    infoWrap.addView(actionRow, actionRowLp);
    TextView play = createButton("\u25b6  Play", new MovieDetailTask(this, ch, 0));
    LinearLayout.LayoutParams playLp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dp(this, 40));
    playLp.rightMargin = UiUtils.dp(this, 12);
    actionRow.addView(play, playLp);
    TextView trailer = createButton("\ud83c\udfac  Trailer", new MovieDetailAction(this, 1));
    LinearLayout.LayoutParams trailerLp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dp(this, 40));
    trailerLp.rightMargin = UiUtils.dp(this, 12);
    actionRow.addView(trailer, trailerLp);
    // A filled heart means the channel id is already in favorites, an outline heart that it is
    // not.
    TextView fav = createButton(
        favorites.contains(ch.id) ? "\u2665" : "\u2661",
        new MovieDetailTask(this, ch, 1));
    this.favoriteButton = fav;
    actionRow.addView(fav, new LinearLayout.LayoutParams(
        UiUtils.dp(this, 52), UiUtils.dp(this, 40)));
    LinearLayout headerRow = new LinearLayout(this);
    headerRow.setOrientation(LinearLayout.HORIZONTAL);
    headerRow.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    headerLp.topMargin = UiUtils.dp(this, 16);
    infoWrap.addView(headerRow, headerLp);
    String displayTitle =
        meta != null && !StringsKt.isBlank(meta.title) ? meta.title : ch.name;
    // The year segment is empty when metadata or its year is missing, leaving the bare title.
    String yearSegment = meta != null && meta.year != null
        ? StringConcat.concatNumber(meta.year.intValue(), " - ")
        : "";
    TextView title = new TextView(this);
    UiUtils.styleTitle(title, StringConcat.concat(displayTitle, yearSegment), 24f);
    headerRow.addView(title, new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    if (meta != null && meta.rating != null) {
      LinearLayout ratingWrap = new LinearLayout(this);
      ratingWrap.setOrientation(LinearLayout.VERTICAL);
      ratingWrap.setGravity(Gravity.END);
      TextView ratingText = new TextView(this);
      // String.format uses the default locale, so a rating of 7.46 shows as "7.5", or "7,5" where
      // a comma is the decimal separator.
      ratingText.setText(String.format("%.1f", Double.valueOf(meta.rating.doubleValue())));
      ratingText.setTextColor(0xFFF5F7FB);
      ratingText.setTextSize(22f);
      ratingWrap.addView(ratingText);
      TextView ratingLabel = new TextView(this);
      ratingLabel.setText("\u2605 Rating");
      ratingLabel.setTextColor(0xFFFFEB3B);
      ratingLabel.setTextSize(10f);
      ratingLabel.setGravity(Gravity.END);
      ratingWrap.addView(ratingLabel);
      LinearLayout.LayoutParams ratingLp = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ratingLp.leftMargin = UiUtils.dp(this, 14);
      headerRow.addView(ratingWrap, ratingLp);
    }
    TextView duration = new TextView(this);
    // The duration view is hidden when formatRuntime returns an empty string, for example for a
    // null or zero runtime.
    duration.setText(formatRuntime(meta != null ? meta.runtime : null));
    duration.setTextColor(0x99FFFFFF);
    duration.setTextSize(13f);
    duration.setPadding(0, UiUtils.dp(this, 8), 0, 0);
    durationView = duration;
    duration.setVisibility(
        duration.getText() != null && !StringsKt.isBlank(duration.getText())
            ? View.VISIBLE : View.GONE);
    infoWrap.addView(duration);
    TextView description = new TextView(this);
    // The plot falls back from the metadata overview, to the channel description, to a fixed
    // placeholder, and is cut at three lines.
    String plot = meta != null && !StringsKt.isBlank(meta.overview)
        ? meta.overview
        : (!StringsKt.isBlank(ch.description)
              ? ch.description
              : "No description available for this title yet.");
    description.setText(plot);
    description.setTextColor(0xFFF5F7FB);
    description.setTextSize(13f);
    description.setMaxLines(3);
    description.setLineSpacing(UiUtils.dp(this, 2), 1f);
    description.setPadding(0, UiUtils.dp(this, 9), 0, 0);
    descriptionView = description;
    infoWrap.addView(description);
    TextView genres = new TextView(this);
    // Genres reuse formatCast, so at most the first three are shown and an empty or missing list
    // hides the view.
    genres.setText(formatCast(meta != null ? (List) meta.genres : null));
    genres.setTextColor(0xFF25B8DE);
    genres.setTextSize(13f);
    genres.setPadding(0, UiUtils.dp(this, 9), 0, 0);
    genresView = genres;
    genres.setVisibility(
        genres.getText() != null && !StringsKt.isBlank(genres.getText())
            ? View.VISIBLE : View.GONE);
    infoWrap.addView(genres);
    TextView tagline = new TextView(this);
    tagline.setTextColor(0x99FFFFFF);
    tagline.setTextSize(13f);
    tagline.setTypeface(tagline.getTypeface(), android.graphics.Typeface.ITALIC);
    tagline.setMaxLines(1);
    tagline.setEllipsize(TextUtils.TruncateAt.END);
    tagline.setPadding(0, UiUtils.dp(this, 9), 0, 0);
    // The tagline and info views start hidden and empty; this method never fills them.
    tagline.setVisibility(View.GONE);
    taglineView = tagline;
    infoWrap.addView(tagline);
    TextView info = new TextView(this);
    info.setTextColor(0x99FFFFFF);
    info.setTextSize(13f);
    info.setPadding(0, UiUtils.dp(this, 5), 0, 0);
    info.setVisibility(View.GONE);
    infoView = info;
    infoWrap.addView(info);
    TextView castLabel = new TextView(this);
    UiUtils.styleSectionLabel(castLabel, "CAST");
    castLabel.setPadding(0, UiUtils.dp(this, 16), 0, UiUtils.dp(this, 4));
    castLabel.setVisibility(View.GONE);
    castHeader = castLabel;
    // The cast label and list are added to body, not infoWrap, so they span the full width under
    // the poster row.
    body.addView(castLabel);
    RecyclerView castRecycler = new RecyclerView(this, null);
    castRecycler.setLayoutManager(
        new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    castRecycler.setItemAnimator(null);
    // FOCUS_AFTER_DESCENDANTS lets cast items take focus before the list itself, and turning off
    // child clipping lets children draw beyond their bounds.
    castRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    castRecycler.setClipToPadding(false);
    castRecycler.setClipChildren(false);
    castRecycler.setVisibility(View.GONE);
    castList = castRecycler;
    body.addView(castRecycler, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(this, 138)));
    // The runnable is posted to the Play button's queue, so it runs only after the new tree is
    // attached.
    play.post(new FocusRequester(play, 2));
    return root;
  }

  /**
   * Builds a centered text button that is always focusable, but focusable in touch mode only when
   * UiUtils.isTouchMode says so. Focus changes go to FocusBackgroundListener, and clicks reach
   * onClick through ClickForwarder.
   */
  public final TextView createButton(String text, Function0 onClick) {
    TextView button = new TextView(this);
    button.setText(text);
    button.setTextColor(0xFFF5F7FB);
    button.setTextSize(15f);
    button.setGravity(Gravity.CENTER);
    button.setFocusable(true);
    Context context = button.getContext();
    button.setFocusableInTouchMode(UiUtils.isTouchMode(context));
    button.setPadding(
        UiUtils.dp(this, 18), UiUtils.dp(this, 8),
        UiUtils.dp(this, 18), UiUtils.dp(this, 8));
    button.setBackground(UiUtils.unfocusedBackground(this, UiUtils.dp(this, 24)));
    button.setStateListAnimator(null);
    button.setOnFocusChangeListener(new FocusBackgroundListener(1, this));
    button.setOnClickListener(new ClickForwarder(6, onClick));
    return button;
  }


  public final void loadMetadata() {
    MovieMeta meta = this.movieMeta;
    // Both guards return silently: unlike the fallback branch in onCreate, no status text is shown
    // for a missing id or an unpaired device.
    if (meta == null || meta.tmdbId <= 0) {
      return;
    }
    int tmdbId = meta.tmdbId;
    ActivationStore store = new ActivationStore(this);
    String device = store.getDeviceNumber();
    if (StringsKt.isBlank(device)) {
      return;
    }
    String base = store.getBaseUrl();
    String secret = store.getString("laratv_device_secret");
    // The sync runs on its own thread with the stored base URL, device number and device secret.
    new Thread(
        new MetadataSyncTask(this, base, device, tmdbId, secret)).start();
  }

  public static String formatRuntime(Integer minutes) {
    // For example, 135 gives "⏱  2h 15m", 45 gives "⏱  45m" and 120 gives "⏱  2h 0m"; null or any
    // value of 0 or less gives "", which hides the view.
    if (minutes == null || minutes.intValue() <= 0) return "";
    int h = minutes.intValue() / 60;
    int m = minutes.intValue() % 60;
    return "⏱  " + (h > 0 ? (h + "h " + m + "m") : (m + "m"));
  }

  public static String formatCast(java.util.List list) {
    // A null list is treated as empty, and an empty result returns "" so the caller hides the
    // view.
    java.util.List top = list != null ? CollectionUtils.take(list, 3) : null;
    if (top == null) {
      top = CollectionsKt.emptyList();
    }
    return top.isEmpty() ? "" : "🎭  " + CollectionUtils.joinToString(top, ", ", null, null, 62);
  }

  @Override public final void attachBaseContext(Context newBase) {
    // Every context this activity uses passes through UiUtils.wrapContext first.
    super.attachBaseContext(UiUtils.wrapContext(newBase));
  }
}
