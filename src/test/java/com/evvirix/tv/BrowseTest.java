/*
 * Drives the main screen's live list end to end against playlist, guide and media files served
 * locally. withGuide publishes an M3U whose url-tvg points to a gzipped XMLTV guide, adds it
 * through the add-URL form and waits for its rows. The tests then check groups, now/next text,
 * logos, search, sort, favourites, history, parental locks and guide refetching. They read the
 * screen through rows and shown, which lay the window out first so the list binds its rows. Each
 * test uses its own path prefix (/t7a, /t7b, /t7c, /t7e), so the files one test serves do not
 * overwrite another's.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui2.SortOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7: browsing the main screen with a playlist and its XMLTV guide loaded (behind the licence panel). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Playlist, guide and logo URLs are built as BASE plus a path, so they must match where
     * StandIns.playlists serves each file.
     */
    static final String BASE = PlaylistTest.BASE;

    /** Serves an M3U in two groups with tvg-ids, a logo and a gzipped guide (url-tvg), adds it through the home tile and waits for its rows. */
    static AppDriver withGuide(String p) throws Exception {
        StandIns.start();
        // The same wav backs all three channels; the ?2 and ?3 query suffixes below only make the
        // three stream URLs distinct.
        StandIns.playlists.putFile(p + "/a.wav", "audio/wav", PlayerTest.wav(60));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 RGB image is encoded with desktop ImageIO, so the logo is a PNG that can really
        // be decoded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StandIns.playlists.putFile(p + "/logo.png", "image/png", png.toByteArray());
        // Channel ids carry the prefix p, so the guide's p.one matches only the first playlist
        // entry. It gets one programme running now (an hour ago to an hour ahead) and one starting
        // when that ends, which gives the Now: Morning Show and Next: Late News texts.
        StandIns.playlists.putFile(p + "/g.xml.gz", "application/gzip", gz("<?xml version=\"1.0\"?>\n<tv>\n"
                + "<channel id=\"" + p + ".one\"><display-name>Uno</display-name></channel>\n"
                + "<programme start=\"" + t(-1) + "\" stop=\"" + t(1) + "\" channel=\"" + p + ".one\"><title>Morning Show</title></programme>\n"
                + "<programme start=\"" + t(1) + "\" stop=\"" + t(2) + "\" channel=\"" + p + ".one\"><title>Late News</title></programme>\n"
                + "</tv>\n"));
        // Uno and Dos share the group Alpha News and Tres is in Beta Sport; only Uno has a logo,
        // and only Uno's tvg-id appears in the guide.
        StandIns.playlists.putText(p + "/p.m3u", "#EXTM3U url-tvg=\"" + BASE + p + "/g.xml.gz\"\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".one\" tvg-logo=\"" + BASE + p + "/logo.png\" group-title=\"Alpha News\",Uno\n" + BASE + p + "/a.wav\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".two\" group-title=\"Alpha News\",Dos\n" + BASE + p + "/a.wav?2\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".three\" group-title=\"Beta Sport\",Tres\n" + BASE + p + "/a.wav?3\n");
        AppDriver app = PlaylistTest.start();
        app.click("Add playlist URL");
        PlaylistTest.fillAndAdd(app, "Name (optional)", "Guide" + p, "Playlist URL", BASE + p + "/p.m3u");
        // Each poll lays the window out again, because the rows exist only once the list has been
        // measured and bound.
        app.waitFor("the playlist's rows", 15000, () -> { PlayerTest.layout(app.activity); return PlayerTest.shown(app.activity.getWindow().getDecorView(), "Uno") != null; });
        return app;
    }

    static byte[] gz(String text) throws java.io.IOException {
        java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
        // Closing the GZIPOutputStream writes the gzip trailer, which is why the buffer is read
        // only after the try block.
        try (java.util.zip.GZIPOutputStream z = new java.util.zip.GZIPOutputStream(gz)) {
            z.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return gz.toByteArray();
    }

    /** A guide of many programmes of another channel, then the one on now on /t7e.one. */
    private static byte[] longGuide(String title) throws java.io.IOException {
        // Every programme runs from an hour ago to an hour ahead, so whichever programme is
        // matched to /t7e.one is the one on now.
        String times = "<programme start=\"" + t(-1) + "\" stop=\"" + t(1) + "\" channel=\"";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<tv>\n");
        // The 3000 filler programmes for another channel put the one relevant programme at the
        // very end of the file, far past the point where a copy cut to half length stops.
        for (int i = 0; i < 3000; i++) {
            xml.append(times).append("other\"><title>Filler ").append(i).append("</title></programme>\n");
        }
        return gz(xml + times + "/t7e.one\"><title>" + title + "</title></programme>\n</tv>\n");
    }

    /** The /t7e playlist with the guide of that name as its url-tvg. */
    private static void putGuidePlaylist(String guide) {
        StandIns.playlists.putText("/t7e/p.m3u", "#EXTM3U url-tvg=\"" + BASE + "/t7e/" + guide + "\"\n"
                + "#EXTINF:-1 tvg-id=\"/t7e.one\" group-title=\"Alpha News\",Uno\n" + BASE + "/t7e/a.wav\n");
    }

    /** A guide download that breaks off is fetched again at the next start; a changed guide URL is fetched afresh. */
    @Test
    public void aGuideThatBrokeOffIsFetchedAgainAndAChangedGuideUrlIsFetchedAfresh() throws Exception {
        StandIns.start();
        byte[] guide = longGuide("Morning Show");
        // The first download gets only the first half of the gzip. The full file is served only
        // after the failure has been logged and the load has finished.
        StandIns.playlists.putFile("/t7e/g.xml.gz", "application/gzip", java.util.Arrays.copyOf(guide, guide.length / 2));
        putGuidePlaylist("g.xml.gz");
        AppDriver app = PlaylistTest.start();
        app.click("Add playlist URL");
        PlaylistTest.fillAndAdd(app, "Name (optional)", "Guide7e", "Playlist URL", BASE + "/t7e/p.m3u");
        // Any log entry under the EvviRixEpg tag is taken as the sign that the cut guide failed.
        app.waitFor("the cut guide to fail", 15000, () -> org.robolectric.shadows.ShadowLog.getLogsForTag("EvviRixEpg").size() > 0);
        app.idle(300);
        ((MainActivity) app.activity).ioExecutor.submit(() -> { }).get(15, java.util.concurrent.TimeUnit.SECONDS); // every guide load begun has ended
        StandIns.playlists.putFile("/t7e/g.xml.gz", "application/gzip", guide);
        // The first activity is destroyed and the app launched again. The playlist named Guide7e
        // must have been kept, and its guide must now be fetched whole instead of the broken copy
        // being reused.
        app.controller.pause().stop().destroy();
        AppDriver again = AppDriver.launch();
        again.waitForText("Guide7e", 15000);
        PlayerTest.press(again.activity, "nav_LIVE");
        again.waitFor("the whole guide after the restart", 15000, () -> shown(again, "Now: Morning Show") != null);
        // A second guide with a different title is served, the playlist's url-tvg is pointed at
        // it, and the playlist is refreshed from its menu; seeing Evening Film shows the new URL
        // was fetched rather than the earlier guide being kept.
        StandIns.playlists.putFile("/t7e/g2.xml.gz", "application/gzip", longGuide("Evening Film"));
        putGuidePlaylist("g2.xml.gz");
        PlaylistTest.menu(again, "Guide7e · active", "Refresh");
        again.click("Live TV");
        again.waitFor("the new URL's guide", 15000, () -> shown(again, "Now: Evening Film") != null);
    }

    /** XMLTV time this many hours from now. */
    private static String t(int hours) {
        // XMLTV times are written as yyyyMMddHHmmss followed by a numeric zone offset; formatting
        // in UTC makes that offset +0000.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss Z", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The 3600_000L literal makes the product a long, so the offset in milliseconds cannot
        // overflow int.
        return f.format(new java.util.Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    private static android.view.View shown(AppDriver app, String text) {
        PlayerTest.layout(app.activity);
        return PlayerTest.shown(app.activity.getWindow().getDecorView(), text);
    }

    /** The rows' texts in list order (the channel list's names). */
    static String rows(AppDriver app) {
        // Only children currently attached to channelList are read, so rows scrolled out of view
        // are not counted. Each child is tested against the three names in a fixed order, and the
        // matches are joined with spaces.
        PlayerTest.layout(app.activity);
        androidx.recyclerview.widget.RecyclerView list = ((MainActivity) app.activity).channelList;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String n : new String[] {"Uno", "Dos", "Tres"}) if (PlayerTest.shown(list.getChildAt(i), n) != null) sb.append(n).append(' ');
        }
        return sb.toString().trim();
    }

    /** In NATIVE graphics mode (the start's) too, so the logo is decoded by Robolectric's native BitmapFactory. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveListShowsGroupsRowsLogosAndTheGuideThenPreviewsAndPlays() throws Exception {
        AppDriver app = withGuide("/t7a");
        android.view.View root = app.activity.getWindow().getDecorView();
        // The group headers and a channel of the first group must show as soon as the rows have
        // loaded.
        for (String t : new String[] {"Alpha News", "Beta Sport", "Dos"}) assertNotNull(t + "\n" + app.screenText(), PlayerTest.shown(root, t));
        // The guide (gzip) comes in and the preview of the first channel shows now and next.
        app.waitFor("now/next in the preview", 15000, () -> shown(app, "Now: Morning Show") != null);
        assertNotNull(app.screenText(), shown(app, "Next: Late News"));
        // Rows bound after that carry "Now: ..." and the logo in place of the initials.
        PlayerTest.clickIn(app, app.activity, "Alpha News");
        // Climbs from the Now: Morning Show text to the direct child of channelList, which is the
        // row. It then searches that row depth first for its first ImageView, which counts only if
        // it is visible and has a drawable.
        app.waitFor("row logo", 10000, () -> {
            android.view.View row = shown(app, "Now: Morning Show");
            while (row != null && row.getParent() != ((MainActivity) app.activity).channelList) row = (android.view.View) row.getParent();
            android.widget.ImageView logo = row == null ? null : find(row, android.widget.ImageView.class);
            return logo != null && logo.getVisibility() == android.view.View.VISIBLE && logo.getDrawable() != null;
        });
        PlayerActivity p = PlayerTest.playLive(app, "Uno");
        assertNotNull(p);
        // A playlist whose guide answers 404 shows none of the guide of the playlist before it.
        StandIns.playlists.putText("/t7a/q.m3u", "#EXTM3U url-tvg=\"" + BASE + "/t7a/none.xml\"\n"
                + "#EXTINF:-1 tvg-id=\"/t7a.one\" group-title=\"Other\",Uno\n" + BASE + "/t7a/a.wav\n");
        PlaylistTest.openPlaylistsTab(app);
        app.click("Add playlist URL");
        PlaylistTest.fillAndAdd(app, "Name (optional)", "No guide", "Playlist URL", BASE + "/t7a/q.m3u");
        // Waiting for that request first makes the final assertNull meaningful: the guide lookup
        // has happened, yet no Now: text appears.
        app.waitFor("the second playlist's guide asked for", 15000, () -> PlayerTest.requested("/t7a/none.xml"));
        app.waitFor("its rows", 10000, () -> shown(app, "Other") != null && shown(app, "Uno") != null);
        assertNull(app.screenText(), shown(app, "Now: "));
    }

    private static <T> T find(android.view.View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T f = find(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void searchSortAndFavouritesChangeTheListAndFavouritesAndHistorySurviveARestart() throws Exception {
        AppDriver app = withGuide("/t7c");
        // Rows start in playlist order. The query re matches only Tres, and Z_A sorting gives Uno
        // Tres Dos.
        assertEquals("Uno Dos Tres", rows(app));
        search(app, "re");
        assertEquals("Tres", rows(app));
        search(app, "");
        PlayerTest.tag(app.activity, "browse_sort").performClick();
        android.widget.ListView sorts = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The enum ordinal is used as the list position, so the sort dialog must list its items in
        // SortOrder's declaration order.
        sorts.performItemClick(null, SortOrder.Z_A.ordinal(), 0);
        app.idle(300);
        assertEquals("Uno Tres Dos", rows(app));
        // Favourites go first and get their category.
        PlayerTest.clickIn(app, app.activity, "Tres");
        PlayerTest.tag(app.activity, "preview_favorite").performClick();
        // Returning to the All category, which holds three channels, puts the favourite first:
        // Tres Uno Dos.
        PlayerTest.clickIn(app, app.activity, "All  3");
        assertEquals("Tres Uno Dos", rows(app));
        assertNotNull(app.screenText(), shown(app, "Favorites  1"));
        PlayerActivity player = PlayerTest.playLive(app, "Tres");
        player.finish();
        // The id of the channel just played is expected in both favoriteIds and history after a
        // fresh launch.
        String tres = ((MainActivity) app.activity).currentChannel.id;
        AppDriver again = AppDriver.launch();
        again.waitForText("Guide/t7c", 15000);
        PlayerTest.press(again.activity, "nav_LIVE");
        again.waitFor("the list after the restart", 15000, () -> shown(again, "Favorites  1") != null);
        assertTrue(((MainActivity) again.activity).favoriteIds.contains(tres));
        assertTrue(((MainActivity) again.activity).history.contains(tres));
    }

    /** Types into the PIN field of the dialog on top (4 digits submit by themselves). */
    static void typePin(AppDriver app, String pin) {
        // The last window that app.windows() returns is taken as the dialog on top, and its PIN
        // field is found by its hint.
        android.view.View top = app.windows().get(app.windows().size() - 1);
        android.view.View e = PlaylistTest.byHint(top, "\u2022\u2022\u2022\u2022");
        assertNotNull("no PIN field\n" + app.screenText(), e);
        ((android.widget.EditText) e).setText(pin);
        app.idle(200);
    }

    @Test
    public void lockedGroupAsksForThePinAndRefusesAWrongOne() throws Exception {
        AppDriver app = withGuide("/t7b");
        app.click("Settings");
        app.click("Parental");
        app.click("Set up parental control");
        typePin(app, "4321");
        app.click("Locked Live TV groups: 0");
        app.waitForText("Groups that need the PIN", 5000);
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = d.getListView();
        int i = 0;
        while (!"Alpha News".equals(String.valueOf(list.getAdapter().getItem(i)))) i++;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        app.click("Save");
        app.waitForText("Locked Live TV groups: 1", 5000);
        app.click("Lock now");
        android.view.View nav = PlaylistTest.exact(app.activity.getWindow().getDecorView(), "Live TV");
        assertNotNull(app.screenText(), nav);
        while (!nav.hasOnClickListeners() && nav.getParent() instanceof android.view.View) nav = (android.view.View) nav.getParent();
        nav.performClick();
        app.idle(300);
        app.waitFor("Alpha News", 10000, () -> { PlayerTest.layout(app.activity); return app.findText("Alpha News") != null; });
        // Locked, with "Hide locked groups" off: its row stays, its channels are out of All, search and the player's list.
        assertEquals("Tres", rows(app));
        assertNotNull(app.screenText(), shown(app, "All  1"));
        search(app, "os");
        assertEquals("", rows(app));
        search(app, "");
        PlayerTest.playLive(app, "Tres");
        assertEquals(1, PlayerActivity.sharedItems.size());
        app.click("\uD83D\uDD12 Alpha News");
        app.waitForText("Enter parental PIN", 5000);
        // A wrong PIN must show a count of attempts left; both the singular and the plural wording
        // are accepted.
        typePin(app, "0000");
        app.waitForText("Wrong PIN. ", 5000);
        org.junit.Assert.assertTrue(app.screenText(), app.findText("attempts left") != null || app.findText("attempt left") != null);
        typePin(app, "4321");
        app.waitFor("PIN dialog gone", 5000, () -> app.findText("Enter parental PIN") == null);
        // After the right PIN the group shows Uno Dos, and playing from it hands the player all
        // three channels.
        assertEquals("Uno Dos", rows(app));
        PlayerTest.playLive(app, "Dos");
        assertEquals(3, PlayerActivity.sharedItems.size());
        // Locked again: gone from All.
        app.click("Settings");
        app.click("Parental");
        // Lock now locks the group again, so All drops back to one channel.
        app.click("Lock now");
        PlayerTest.press(app.activity, "nav_LIVE");
        PlayerTest.clickIn(app, app.activity, "All  1");
        assertEquals("Tres", rows(app));
    }

    private static void search(AppDriver app, String text) {
        android.widget.EditText search = (android.widget.EditText) PlayerTest.tag(app.activity, "browse_search");
        search.setText(text);
        // Setting the text is followed by the IME search action and an idle, so the list reflects
        // the query before rows reads it.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.idle(300);
    }
}
