/*
 * Builds a two-pane catch-up screen from a Playlist handed over through the static pendingSource
 * field. onCreate takes that playlist, resolves Xtream credentials from the intent's URL extra,
 * the playlist's own URL or a live channel's URL, and finishes when none parse. It then builds the
 * view tree, starts the EPG load, and starts a thread for the live-stream data, using the cached
 * map when one exists and a fetch task otherwise. selectItem sets the selection, resets dayOffset
 * and rebuilds the day chips and program list. Both builders read selection, dayOffset and source,
 * and return early while the views are not built yet.
 */
package com.evvirix.tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ChannelCatalog;

import e4.j_2;
import kotlin.collections.CollectionsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.input.ClickHandler;
import listeners.SeasonClickListener;

import s4.f_2;

import app.tasks.DispatchTask;

import app.ui2.ArchivedChannel;
import app.ui2.BackgroundTask;
import app.ui2.CatchUpAction;
import app.ui2.CatchUpClickListener;
import app.ui2.Channel;
import ui.ChannelListAdapter;
import ui.DayChipFocusListener;
import app.ui2.EpgManager;
import app.ui2.EpgProgram;
import app.ui2.CatchUpFocusBackgroundListener;
import app.ui2.FocusRequester;
import app.ui2.LiveStreamLoader;
import app.ui2.Playlist;
import app.ui2.ServerUrlHelper;
import app.ui2.KeyComparator;
import app.ui2.UiUtils;
import app.ui2.XtreamCredentials;

import app.text.k_2;

/**
 * Catch-up browser: a left list of the playlist's channels that have an archive, and a right
 * pane with a day picker and the selected day's past programs for the selected channel.
 */
public final class CatchUpActivity extends Activity {

    /** Handed over via a static field; consumed once in onCreate. */
    public static Playlist pendingSource;

    /**
     * Playlist taken from pendingSource in onCreate; buildProgramList shows a no-EPG note instead
     * of programs when this is null or its epgUrl fails the k_2.J check.
     */
    public Playlist source;
    /**
     * Set in onCreate; the activity finishes when no credentials parse, and its baseUrl and
     * username form the live-stream cache key.
     */
    public XtreamCredentials credentials;
    public Object archivedChannels = CollectionsKt.emptyList();
    /**
     * Channel shown in the right pane; it stays null until selectItem runs, and both builders
     * return without drawing while it is null.
     */
    public ArchivedChannel selection;
    /** 0 = today, 1 = yesterday, growing further back since that. */
    public int dayOffset;
    public TextView statusView;
    public RecyclerView listView;
    /**
     * Built with this activity as soon as the instance exists; onCreate attaches it to the channel
     * RecyclerView.
     */
    public final ChannelListAdapter adapter = new ChannelListAdapter(this);
    public TextView titleView;
    public LinearLayout rightPanel;
    public LinearLayout dayRow;
    public LinearLayout programList;

    /** Midnight (local time) [dayOffset] days before now. */
    public static long startOfDayMillis(int dayOffset) {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        // Subtracting days after zeroing the time lets Calendar carry across month and year ends:
        // an offset of 1 on the first day of a year gives the last day of the previous year.
        // Across a daylight-saving change, a local day can be 23 or 25 hours long.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -dayOffset);
        return c.getTimeInMillis();
    }

    /**
     * Focus takes priority over selection. The 17dp corner radius is half of the 34dp chip height
     * set in buildDayChips, which gives a pill shape.
     */
    public static final GradientDrawable dayChipBackground(CatchUpActivity activity, boolean selected, boolean focused) {
        if (focused) {
            return UiUtils.focusedBackground(UiUtils.dp(activity, 17));
        }
        if (selected) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(UiUtils.dp(activity, 17));
            // A selected but unfocused chip gets a translucent white fill and a 1dp white outline.
            drawable.setColor(0x22FFFFFF);
            drawable.setStroke(UiUtils.dp(activity, 1), 0xFFFFFFFF);
            return drawable;
        }
        return UiUtils.unfocusedBackground(activity, UiUtils.dp(activity, 17));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping must happen here rather than in onCreate, because the base context is attached
        // before onCreate runs.
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    /** Day-picker chips: Today, Yesterday, then dates, as far back as the channel's archive
     * days (kept between 1 and 7). */
    public final void buildDayChips(boolean focusSelected) {
        // The fields are copied to locals and checked, so calls made before onCreate has built
        // dayRow, or before any selection, do nothing.
        LinearLayout row = dayRow;
        ArchivedChannel sel = selection;
        if (row == null || sel == null) return;
        // Clearing first makes each call a full rebuild, so repeated calls never stack chips.
        row.removeAllViews();
        int last = f_2.c(sel.days, 1, 7);
        // The bound is inclusive, so the row has last + 1 chips: with last = 3, the row shows
        // Today, Yesterday and two dated chips.
        for (int d = 0; d <= last; d++) {
            // Only the chip whose index equals dayOffset is drawn bold with the selected
            // background.
            boolean sel2 = d == dayOffset;
            TextView chip = new TextView(this);
            String label;
            if (d == 0) {
                label = "Today";
            } else if (d == 1) {
                label = "Yesterday";
            } else {
                // Locale.US fixes English abbreviated weekday and month names whatever the device
                // language. A new formatter is made for each dated chip.
                label = new SimpleDateFormat("EEE d MMM", Locale.US)
                        .format(new Date(startOfDayMillis(d)));
            }
            chip.setText(label);
            chip.setTextSize(13f);
            chip.setTextColor(0xFFF5F7FB);
            chip.setTypeface(sel2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            chip.setGravity(Gravity.CENTER);
            chip.setIncludeFontPadding(false);
            chip.setPadding(UiUtils.dp(this, 16), UiUtils.dp(this, 8),
                    UiUtils.dp(this, 16), UiUtils.dp(this, 8));
            chip.setBackground(dayChipBackground(this, sel2, /* focused = */ false));
            chip.setFocusable(true);
            // The chip is focusable in touch mode only when UiUtils.isTouchMode reports touch mode
            // for its context.
            chip.setFocusableInTouchMode(UiUtils.isTouchMode(chip.getContext()));
            chip.setOnFocusChangeListener(new DayChipFocusListener(this, sel2, 0));
            final int idx = d;
            // The listener receives this chip's day index, so each chip's click is tied to its own
            // day.
            chip.setOnClickListener(new SeasonClickListener(idx, 1, this));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dp(this, 34));
            lp.rightMargin = UiUtils.dp(this, 10);
            row.addView(chip, lp);
            // Focus is requested through post, so it runs after the current UI work, once the chip
            // has been added to the row.
            if (sel2 && focusSelected) {
                chip.post(new FocusRequester(chip, 1));
            }
        }
    }

    /** Programs of the chosen day that have already ended, in start-time order. */
    public final void buildProgramList() {
        LinearLayout box = programList;
        ArchivedChannel item = selection;
        // Like buildDayChips, this does nothing until the views exist and a channel is selected.
        // The container is cleared before any branch adds content.
        if (box == null || item == null) return;
        box.removeAllViews();
        Playlist src = source;
        // Without an EPG URL there is no guide to read, so only the note is shown and no programs
        // are looked up.
        if (src == null || k_2.J(src.epgUrl)) {
            TextView note = new TextView(this);
            UiUtils.styleSecondaryText(note, "This playlist has no EPG source — catch-up needs the guide to list past programs.", 13f);
            box.addView(note);
            return;
        }
        long dayStart = startOfDayMillis(dayOffset);
        long nowMs = System.currentTimeMillis();
        // For a past day the window covers the full 24 hours (86,400,000 ms). For today it stops
        // at now: at 15:00 with dayOffset 0, rangeEnd is 15:00.
        long rangeEnd = Math.min(dayStart + 86_400_000L, nowMs);
        List<EpgProgram> all = EpgManager.programsFor(item.channel);
        Iterable candidates;
        if (all.isEmpty()) {
            candidates = CollectionsKt.emptyList();
        } else {
            // Slice from a day before dayStart up to rangeEnd, then keep what ends after dayStart.
            int endIndex = EpgManager.indexAt(rangeEnd - 1L, all);
            // The lower index comes from one day before dayStart, so programs that began the
            // previous evening and run past midnight are still in the slice.
            int startIndex = EpgManager.indexAt(dayStart - 86_400_000L, all);
            // If startIndex exceeds endIndex, both bounds become endIndex, giving an empty slice
            // instead of the IllegalArgumentException that subList throws for a reversed range.
            List<EpgProgram> slice = all.subList(startIndex > endIndex ? endIndex : startIndex, endIndex);
            ArrayList<EpgProgram> inDay = new ArrayList<>();
            for (EpgProgram p : slice) {
                // This drops the extra programs picked up by the early lower bound that ended at
                // or before midnight.
                if (p.endMs > dayStart) {
                    inDay.add(p);
                }
            }
            candidates = inDay;
        }
        // Only programs that have already ended are replayable.
        ArrayList<EpgProgram> ended = new ArrayList<>();
        for (Object o : candidates) {
            EpgProgram p = (EpgProgram) o;
            // Only programs with endMs at or before now are kept. For today this removes the
            // program still airing; for earlier days it normally removes nothing.
            if (p.endMs <= nowMs) {
                ended.add(p);
            }
        }
        List<EpgProgram> past = j_2.I0(ended, new KeyComparator(0));
        // The same note covers an empty guide, a day with no entries and a day where nothing has
        // ended yet.
        if (past.isEmpty()) {
            TextView note = new TextView(this);
            UiUtils.styleSecondaryText(note, "No guide data for this day.", 13f);
            box.addView(note);
            return;
        }
        // One formatter is shared by all rows. HH:mm is a 24-hour clock, so a row reads like
        // 21:30–22:15.
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
        for (EpgProgram p : past) {
            LinearLayout cell = new LinearLayout(this);
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setPadding(UiUtils.dp(this, 14), UiUtils.dp(this, 9),
                    UiUtils.dp(this, 14), UiUtils.dp(this, 9));
            cell.setBackground(UiUtils.unfocusedBackground(this, UiUtils.dp(this, 10)));
            cell.setFocusable(true);
            cell.setFocusableInTouchMode(UiUtils.isTouchMode(cell.getContext()));
            cell.setOnFocusChangeListener(new CatchUpFocusBackgroundListener(this, 0));
            // The click listener receives both the selected channel and this row's program.
            cell.setOnClickListener(new CatchUpClickListener(this, item, p));

            TextView timeView = new TextView(this);
            timeView.setText(fmt.format(new Date(p.startMs)) + "–" + fmt.format(new Date(p.endMs)));
            timeView.setTextSize(12.5f);
            timeView.setTypeface(Typeface.DEFAULT_BOLD);
            timeView.setTextColor(0xFF25B8DE);
            timeView.setIncludeFontPadding(false);
            // A fixed minimum width keeps the titles of every row starting at the same x position,
            // whatever the length of the time text.
            timeView.setMinWidth(UiUtils.dp(this, 88));
            cell.addView(timeView);

            LinearLayout text = new LinearLayout(this);
            text.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            // An empty or missing title falls back to a placeholder, so no row is left blank.
            title.setText(k_2.J(p.title) ? "Untitled program" : p.title);
            title.setTextSize(13.5f);
            title.setTextColor(0xFFF5F7FB);
            title.setIncludeFontPadding(false);
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            text.addView(title);
            // The description line is added only when the k_2.J check fails for it, so rows
            // without one stay single-line.
            if (!k_2.J(p.description)) {
                TextView desc = new TextView(this);
                desc.setText(p.description);
                desc.setTextSize(11f);
                desc.setTextColor(0x99FFFFFF);
                desc.setIncludeFontPadding(false);
                desc.setMaxLines(1);
                desc.setEllipsize(TextUtils.TruncateAt.END);
                desc.setPadding(0, UiUtils.dp(this, 3), 0, 0);
                text.addView(desc);
            }
            // Zero width with weight 1 gives the text column the space left after the time, which
            // lets the one-line title and description ellipsize instead of pushing the row wider.
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textLp.leftMargin = UiUtils.dp(this, 12);
            cell.addView(text, textLp);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = UiUtils.dp(this, 6);
            box.addView(cell, lp);
        }
    }

    public final void selectItem(ArchivedChannel item) {
        // Choosing the channel that is already selected, matched by streamId, returns early, so
        // the chosen day and the built views are kept. item must not be null because its fields
        // are read here.
        if (selection != null && selection.streamId == item.streamId) return;
        selection = item;
        // Every newly chosen channel starts on today, so chip 0 is drawn as selected.
        dayOffset = 0;

        if (titleView != null) titleView.setText(item.channel.name);

        // false leaves focus where it is, for example on the channel list, instead of moving it to
        // a day chip.
        buildDayChips(/* focusSelected = */ false);
        buildProgramList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading and then clearing the static field makes the handover single-use: a later
        // onCreate with nothing newly stored finds null and finishes.
        Playlist pending = pendingSource;
        pendingSource = null;
        if (pending == null) { finish(); return; }
        source = pending;

        // A URL passed in the intent takes precedence over the playlist's own sourceUrl.
        String sourceUrl = getIntent().getStringExtra("com.evvirix.tv.CATCHUP_SOURCE_URL");
        XtreamCredentials parsed = ServerUrlHelper.parseCredentials(sourceUrl == null ? pending.sourceUrl : sourceUrl);
        if (parsed == null) {
            // No credentials in the playlist URL itself: try those of one of its live channels.
            Channel anyChannel = ChannelCatalog.findFirstLiveChannel(getApplicationContext(), pending.id);
            if (anyChannel != null) {
                parsed = ServerUrlHelper.parseCredentials(anyChannel.url);
            } else {
                parsed = null;
            }
        }
        credentials = parsed;
        // Finishing here, before setContentView, leaves every view field null, and the builders'
        // null checks rely on that.
        if (parsed == null) { finish(); return; }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(R.drawable.bg_sections);

        LinearLayout outer = new LinearLayout(this);
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setBackground(UiUtils.panelBackground(this));
        outer.setPadding(UiUtils.dp(this, 22), UiUtils.dp(this, 16),
                UiUtils.dp(this, 22), UiUtils.dp(this, 16));
        outer.setClipChildren(false);
        FrameLayout.LayoutParams olp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        olp.setMargins(UiUtils.dp(this, 20), UiUtils.dp(this, 16), UiUtils.dp(this, 20), UiUtils.dp(this, 16));
        root.addView(outer, olp);

        // Left panel — channel list.
        LinearLayout leftPanel = new LinearLayout(this);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                UiUtils.dp(this, 290), ViewGroup.LayoutParams.MATCH_PARENT);
        lllp.rightMargin = UiUtils.dp(this, 22);
        outer.addView(leftPanel, lllp);
        {
            LinearLayout head = new LinearLayout(this);
            head.setOrientation(LinearLayout.HORIZONTAL);
            head.setGravity(Gravity.CENTER_VERTICAL);
            leftPanel.addView(head);

            CatchUpAction backAction = new CatchUpAction(this, 1);
            TextView back = new TextView(this);
            back.setText("←");
            back.setTextColor(0xFFF5F7FB);
            back.setTextSize(15f);
            back.setGravity(Gravity.CENTER);
            back.setFocusable(true);
            back.setFocusableInTouchMode(UiUtils.isTouchMode(back.getContext()));
            back.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 8),
                    UiUtils.dp(this, 18), UiUtils.dp(this, 8));
            back.setBackground(UiUtils.unfocusedBackground(this, UiUtils.dp(this, 24)));
            // Clearing the state list animator removes the platform's default press or elevation
            // animation, so only the background changes on focus.
            back.setStateListAnimator(null);
            back.setOnFocusChangeListener(new CatchUpFocusBackgroundListener(this, 1));
            back.setOnClickListener(new ClickHandler(6, backAction));
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                    UiUtils.dp(this, 48), UiUtils.dp(this, 34));
            blp.rightMargin = UiUtils.dp(this, 12);
            head.addView(back, blp);

            LinearLayout col = new LinearLayout(this);
            col.setOrientation(LinearLayout.VERTICAL);
            head.addView(col);
            TextView eyebrow = new TextView(this);
            UiUtils.styleSectionLabel(eyebrow, "CATCH UP");
            col.addView(eyebrow);
            TextView status = new TextView(this);
            // The text starts as "Loading…". The field reference is kept so it can be changed
            // later, as onCreate does before fetching.
            UiUtils.styleSecondaryText(status, "Loading…", 12f);
            status.setPadding(0, UiUtils.dp(this, 3), 0, 0);
            statusView = status;
            col.addView(status);
        }
        RecyclerView categoryView = new RecyclerView(this, null);
        categoryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoryView.setAdapter(adapter);
        // With no item animator, adapter updates redraw rows directly instead of animating them.
        categoryView.setItemAnimator(null);
        categoryView.setClipToPadding(false);
        categoryView.setPadding(0, UiUtils.dp(this, 12), 0, UiUtils.dp(this, 4));
        listView = categoryView;
        // A height of 0 with weight 1 makes the list fill the vertical space left under the header
        // row.
        leftPanel.addView(categoryView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Right panel — program detail for the selected channel, hidden until one is picked.
        LinearLayout right = rightPanel = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        outer.addView(right, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView drawerTitle = new TextView(this);
        // The title starts empty; selectItem fills in the channel name.
        UiUtils.styleTitle(drawerTitle, "", 20f);
        titleView = drawerTitle;
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.topMargin = UiUtils.dp(this, 2);
        right.addView(drawerTitle, tlp);

        TextView dayLabel = new TextView(this);
        UiUtils.styleSectionLabel(dayLabel, "DAY");
        dayLabel.setPadding(0, UiUtils.dp(this, 14), 0, UiUtils.dp(this, 6));
        right.addView(dayLabel);

        HorizontalScrollView dayScroll = new HorizontalScrollView(this);
        dayScroll.setHorizontalScrollBarEnabled(false);
        dayScroll.setClipToPadding(false);
        dayScroll.setClipChildren(false);
        // The chip row is wrap-content inside a HorizontalScrollView, so up to eight chips can
        // extend past the pane and scroll.
        LinearLayout dayRowView = dayRow = new LinearLayout(this);
        dayRowView.setOrientation(LinearLayout.HORIZONTAL);
        dayRowView.setClipChildren(false);
        dayScroll.addView(dayRowView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        right.addView(dayScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView programsLabel = new TextView(this);
        UiUtils.styleSectionLabel(programsLabel, "PROGRAMS");
        programsLabel.setPadding(0, UiUtils.dp(this, 14), 0, UiUtils.dp(this, 6));
        right.addView(programsLabel);

        ScrollView programScroll = new ScrollView(this);
        programScroll.setVerticalScrollBarEnabled(false);
        programScroll.setClipToPadding(false);
        // The program box is wrap-content inside a ScrollView, so long days scroll vertically
        // within the weighted space under the labels.
        LinearLayout box = programList = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        programScroll.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        right.addView(programScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        right.setVisibility(View.GONE);

        setContentView(root);

        // The EPG load starts only after setContentView, so the views buildProgramList uses
        // already exist.
        EpgManager.loadEpg(this, pending, new CatchUpAction(this, 0));

        // Use the cached live-stream list when present, else fetch it in the background.
        XtreamCredentials credentials = this.credentials;
        if (credentials != null) {
            Map warm = (Map) LiveStreamLoader.liveStreamCache.get(credentials.baseUrl + "|" + credentials.username);
            if (warm == null) {
                // With no cached map, the status text explains the wait, and a DispatchTask is
                // started on a new thread with the credentials.
                if (statusView != null) statusView.setText("Checking which channels have archive…");
                new Thread(new DispatchTask(this, credentials, 5)).start();
                return;
            }
            Playlist src = this.source;
            if (src != null) {
                Context applicationContext = getApplicationContext();
                // When the cached map is present, it goes to a BackgroundTask together with the
                // application context and the playlist. In both branches the method returns right
                // after starting its one thread.
                new Thread(new BackgroundTask(this, applicationContext, src, warm, 1)).start();
                return;
            }
        }
    }
}
