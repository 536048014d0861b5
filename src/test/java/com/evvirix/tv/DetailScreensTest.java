/*
 * Checks the movie detail, series detail, trailer and catch-up screens reached from the main
 * activity. Each test seeds StandIns with catalogue data, signs an Xtream account in through the
 * home form, opens a section and clicks an item. Under Robolectric a started activity is only
 * recorded, so started reads that intent and the test builds the next activity from it by hand.
 * Lookups walk the decor view breadth first and consider only shown text views. waitIn lays the
 * window out again at 1280x720 on every poll, so lists bind their rows.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.ui2.Channel;
import app.ui2.SeriesRepository;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.ActivationServer;
import stubserver.PlaylistServer;

/** Movie detail, series detail, trailer and catch-up, each opened from the app's start behind the licence panel. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** Disclaimer, then an Xtream account of the playlist stand-in added from the home screen under the licence panel. */
    private static AppDriver startWithPanel(String user) throws Exception {
        AppDriver app = AppDriver.launch();
        // The disclaimer is accepted, and the form is filled only once TRIAL EXPIRED shows, so the
        // account is added on the licence panel's screen.
        app.click("Agree");
        app.waitForText("TRIAL EXPIRED", 20000);
        // The account must exist on the playlist server before the form is sent; each test passes
        // its own user name, so accounts and URLs stay apart.
        StandIns.playlists.addAccount(user, "pw");
        tag(app.activity, "home_add_xtream").performClick();
        app.idle(200);
        View form = tag(app.activity, "add_playlist_overlay");
        fill(form, "Server", "http://127.0.0.5:8080");
        fill(form, "Username", user);
        fill(form, "Password", "pw");
        exact(form, "Add").performClick();
        // The add counts as done when the current playlist's source URL contains the user name.
        app.waitFor("the playlist opened", 20000, () -> ((MainActivity) app.activity).currentPlaylist.sourceUrl.contains(user));
        return app;
    }

    /** Opens a section from the navigation column (behind the panel) and waits for the item the playlist brought. */
    private static void openSection(AppDriver app, String section, String item) {
        // Navigation views are tagged nav_ plus the section name, for example nav_MOVIES.
        tag(app.activity, "nav_" + section).performClick();
        app.idle(200);
        waitIn(app, app.activity, item, 20000);
    }

    private static View tag(Activity a, String tag) {
        View v = a.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view tagged " + tag, v);
        return v;
    }

    private static void fill(View root, String hint, String text) {
        for (View v : all(root)) {
            // Hints are matched by prefix, and the first matching EditText in breadth-first order
            // is filled.
            if (v instanceof EditText && String.valueOf(((EditText) v).getHint()).startsWith(hint)) {
                ((EditText) v).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** The visible view whose text is exactly the text, or its nearest clickable parent. */
    private static View exact(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                View t = v;
                while (!t.hasOnClickListeners() && t.getParent() instanceof View) t = (View) t.getParent();
                return t.hasOnClickListeners() ? t : v;
            }
        }
        throw new AssertionError("no \"" + text + "\"");
    }

    private static View containing(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        }
        return null;
    }

    /**
     * The list grows while it is being walked, so each group's children are appended after every
     * view of the level above, giving breadth-first order.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) out.add(g.getChildAt(j));
            }
        }
        return out;
    }

    private static String text(View root) {
        StringBuilder sb = new StringBuilder();
        // Collects every shown text, one per line, for failure messages.
        for (View v : all(root)) if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        return sb.toString();
    }

    /** Lays the window out (so lists bind their rows) and runs the looper until the text shows. */
    private static View waitIn(AppDriver app, Activity a, String text, long ms) {
        // ms sets a wall-clock deadline. The text is checked again after each 100 ms idle, and on
        // timeout the message lists every text shown on that activity.
        long end = System.currentTimeMillis() + ms;
        View root = a.getWindow().getDecorView();
        while (true) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 720);
            View v = containing(root, text);
            if (v != null) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + "\n" + text(root));
            app.idle(100);
        }
    }

    private static void clickIn(AppDriver app, Activity a, String text) {
        View v = waitIn(app, a, text, 5000);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.idle(200);
    }

    private static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity consumes the recorded intent, so successive calls check
        // successive starts in order, and the component must be exactly cls.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void movieDetailShowsMetadataAndCastPlaysOpensTrailerTogglesFavouriteAndGoesBack() throws Exception {
        // The metadata is given to StandIns.activation, while the playlist account only lists a
        // VOD entry; the waits below check that this metadata reaches the detail screen.
        ActivationServer.Movie m = new ActivationServer.Movie(27205, "Inception", 2010);
        m.overview = "A thief who steals secrets through dreams.";
        m.rating = 8.4;
        m.runtime = 148;
        m.genres.add("Science Fiction");
        m.cast.add(new ActivationServer.CastMember("Leonardo DiCaprio", "Cobb", ""));
        m.trailerUrl = "https://www.youtube.com/watch?v=YoHD9XEInc0";
        StandIns.start();
        StandIns.activation.addMovie(m);
        StandIns.playlists.addCategory("vod", "801", "Films 801");
        StandIns.playlists.addVod(8011, "Inception (2010)", "801");
        AppDriver app = startWithPanel("movie801");
        openSection(app, "MOVIES", "Inception");
        clickIn(app, app.activity, "Inception");
        ActivityController<MovieDetailActivity> c = Robolectric.buildActivity(MovieDetailActivity.class, started(app.activity, MovieDetailActivity.class)).setup();
        MovieDetailActivity d = c.get();
        waitIn(app, d, "A thief who steals", 15000);
        waitIn(app, d, "Leonardo DiCaprio", 15000);
        waitIn(app, d, "Science Fiction", 1000);
        // The runtime of 148 minutes must show as 2h 28m (2 × 60 + 28 = 148).
        waitIn(app, d, "2h 28m", 1000);
        clickIn(app, d, "Play");
        Intent play = started(d, PlayerActivity.class);
        assertTrue(play.hasExtra("com.evvirix.tv.EXTRA_CHANNEL"));
        clickIn(app, d, "Trailer");
        Intent trailer = started(d, TrailerActivity.class);
        // The trailer URL must reach TrailerActivity unchanged.
        assertEquals(m.trailerUrl, trailer.getStringExtra("com.evvirix.tv.TRAILER_URL"));
        // Clicking the favourite control must swap its symbol for the other one, which the next
        // wait looks for.
        clickIn(app, d, "\u2661");
        waitIn(app, d, "\u2665", 1000);
        clickIn(app, d, "\u2190");
        assertTrue(d.isFinishing());
    }

    @Test
    public void seriesDetailMergesPanelSeasonsSwitchesSeasonPlaysEpisodeAndGoesBack() throws Exception {
        StandIns.start();
        PlaylistServer pl = StandIns.playlists;
        pl.addCategory("series", "802", "Shows 802");
        PlaylistServer.Series s = pl.addSeries(8021, "Darkling", "802");
        s.plot = "A town where children vanish.";
        // Season 1 holds 80211 and season 2 holds 80221, so Beginnings and Endings can be reached
        // only after switching to Season 2.
        pl.addEpisode(8021, 80211, 1, 1, "Secrets").plot = "Jonas comes back to school.";
        pl.addEpisode(8021, 80221, 2, 1, "Beginnings and Endings");
        AppDriver app = startWithPanel("series802");
        openSection(app, "SERIES", "Darkling");
        clickIn(app, app.activity, "Darkling");
        ActivityController<SeriesDetailActivity> c = Robolectric.buildActivity(SeriesDetailActivity.class, started(app.activity, SeriesDetailActivity.class)).setup();
        SeriesDetailActivity d = c.get();
        waitIn(app, d, "A town where children vanish.", 15000);
        waitIn(app, d, "Jonas comes back to school.", 5000);
        waitIn(app, d, "Season 2", 1000);
        clickIn(app, d, "Season 2");
        clickIn(app, d, "Beginnings and Endings");
        Intent play = started(d, PlayerActivity.class);
        Channel ch = (Channel) play.getSerializableExtra("com.evvirix.tv.EXTRA_CHANNEL");
        // The episode URL ends in series, user, password and episode id plus .mp4, here 80221.mp4.
        assertTrue(ch.url, ch.url.endsWith("/series/series802/pw/80221.mp4"));
        // A playlist URL of an episode maps to its id, with or without an extension or a closing slash.
        assertEquals("80221", SeriesRepository.parseSeriesId(ch.url));
        // Replacing .mp4 with a slash gives the closing-slash form, which must yield the same id.
        assertEquals("80221", SeriesRepository.parseSeriesId(ch.url.replace(".mp4", "/")));
        clickIn(app, d, "\u2190");
        assertTrue(d.isFinishing());
    }

    @Test
    public void trailerEmbedsTheYouTubeIdAndGoesBack() throws Exception {
        ActivationServer.Movie m = new ActivationServer.Movie(27206, "Arrival", 2016);
        m.overview = "Linguist meets visitors.";
        m.trailerUrl = "https://www.youtube.com/watch?v=tFMo3UJ4B4g";
        StandIns.start();
        StandIns.activation.addMovie(m);
        StandIns.playlists.addCategory("vod", "803", "Films 803");
        StandIns.playlists.addVod(8031, "Arrival (2016)", "803");
        AppDriver app = startWithPanel("trailer803");
        openSection(app, "MOVIES", "Arrival");
        clickIn(app, app.activity, "Arrival");
        MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class, started(app.activity, MovieDetailActivity.class)).setup().get();
        waitIn(app, d, "Linguist meets visitors.", 15000);
        app.idle(1000);
        clickIn(app, d, "Trailer");
        ActivityController<TrailerActivity> tc = Robolectric.buildActivity(TrailerActivity.class, started(d, TrailerActivity.class)).setup();
        TrailerActivity t = tc.get();
        app.idle(300);
        android.webkit.WebView web = null;
        for (View v : all(t.getWindow().getDecorView())) if (v instanceof android.webkit.WebView) web = (android.webkit.WebView) v;
        assertNotNull("no WebView", web);
        org.robolectric.shadows.ShadowWebView sw = shadowOf(web);
        // The page comes from loadDataWithBaseURL, so the HTML data is checked for an embed src
        // built from the id that follows v= in the trailer URL.
        String loaded = sw.getLastLoadDataWithBaseURL().data;
        assertTrue(loaded, loaded.contains("src=\"https://www.youtube.com/embed/tFMo3UJ4B4g?"));
        // Left for a moment and come back to: the page pauses with the screen and resumes with it.
        tc.pause().stop().restart().start().resume();
        assertTrue(sw.wasOnPauseCalled() && sw.wasOnResumeCalled());
        t.onBackPressed();
        app.idle(200);
        assertTrue(t.isFinishing());
    }

    @Test
    public void catchUpListsArchivedChannelsShowsTheDaysEndedProgramsAndPlaysOneThroughTimeshift() throws Exception {
        StandIns.start();
        PlaylistServer pl = StandIns.playlists;
        pl.addCategory("live", "804", "News 804");
        PlaylistServer.LiveStream a = pl.addLive(8041, "Archive One", "804");
        // Only Archive One has archive days, so Plain Two must not be offered on the catch-up
        // screen.
        a.archiveDays = 3;
        a.epgChannelId = "archive.one";
        pl.addLive(8042, "Plain Two", "804").epgChannelId = "plain.two";
        // Noon Report runs from 12:00 to 13:00 on the day whose start is stored as yesterday. Live
        // Desk is on now and Later Show starts in an hour, so only Noon Report has ended.
        long yesterday = CatchUpActivity.startOfDayMillis(1);
        pl.addProgramme("archive.one", yesterday + 12 * 3600_000L, yesterday + 13 * 3600_000L, "Noon Report", "Midday news.");
        pl.addProgramme("archive.one", System.currentTimeMillis() - 3600_000L, System.currentTimeMillis() + 3600_000L, "Live Desk", "");
        pl.addProgramme("archive.one", System.currentTimeMillis() + 3600_000L, System.currentTimeMillis() + 7200_000L, "Later Show", "");
        // A wav from PlayerTest.wav(5) is written to a temp file and set as the media of stream
        // 8041, so the timeshift request gets an answer.
        java.nio.file.Path media = java.nio.file.Files.write(java.nio.file.Files.createTempFile("t804", ".wav"), PlayerTest.wav(5));
        media.toFile().deleteOnExit();
        pl.setMedia("live", 8041, media);
        AppDriver app = startWithPanel("catchup804");
        openSection(app, "LIVE", "Archive One");
        // The account's guide is the panel's xmltv.php: the channel's live row shows what is on now.
        app.waitFor("Now: on the live row", 20000, () -> { PlayerTest.layout(app.activity); return PlayerTest.shown(((MainActivity) app.activity).channelList, "Now: Live Desk") != null; });
        tag(app.activity, "nav_HOME").performClick();
        app.idle(200);
        tag(app.activity, "home_catchup").performClick();
        Intent i = started(app.activity, CatchUpActivity.class);
        // The source reaches CatchUpActivity both as an intent extra and through the static
        // pendingSource, and the two must agree.
        assertEquals(i.getStringExtra("com.evvirix.tv.CATCHUP_SOURCE_URL"), ((CatchUpActivity.pendingSource)).sourceUrl);
        CatchUpActivity cu = Robolectric.buildActivity(CatchUpActivity.class, i).setup().get();
        clickIn(app, cu, "Archive One");
        assertEquals(null, containing(cu.getWindow().getDecorView(), "Plain Two"));
        clickIn(app, cu, "Yesterday");
        waitIn(app, cu, "Noon Report", 15000);
        assertEquals(null, containing(cu.getWindow().getDecorView(), "Later Show"));
        clickIn(app, cu, "Noon Report");
        Intent play = started(cu, PlayerActivity.class);
        Channel ch = (Channel) play.getSerializableExtra("com.evvirix.tv.EXTRA_CHANNEL");
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(yesterday));
        // The timeshift URL ends in user, password, a duration of 60 matching the one-hour
        // programme, the start as yyyy-MM-dd followed by :12-00, and the stream id with .ts.
        assertTrue(ch.url, ch.url.endsWith("/timeshift/catchup804/pw/60/" + day + ":12-00/8041.ts"));
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        app.waitFor("the timeshift request", 20000, () -> PlayerTest.requested("/timeshift/catchup804/pw/60/" + day + ":12-00/8041.ts"));
        // The player is torn down before the catch-up screen's back control is clicked.
        c.pause().stop().destroy();
        clickIn(app, cu, "\u2190");
        assertTrue(cu.isFinishing());
    }
}
