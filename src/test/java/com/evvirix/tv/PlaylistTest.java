/*
 * Drives the app through its screens under Robolectric to check that playlists added by URL or by
 * account are downloaded, counted, listed, kept after the activity is destroyed and relaunched,
 * refreshed and deleted. Each test begins with start() to get past the disclaimer, then puts
 * content on StandIns.playlists before pressing the buttons that fetch it. fillAndAdd, byHint and
 * exact walk the view tree to reach form fields and buttons by hint or text, and menu clicks an
 * item of a row's dialog by its label. Results are read from toast texts (toasts, waitToast),
 * screen text, MainActivity.playlists and ChannelCatalog.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import app.catalog.ChannelCatalog;
import stubserver.PlaylistServer;

/** Issue 6: playlists added through the forms, loaded into catalog.db, kept across a restart, refreshed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    static final String BASE = "http://127.0.0.5:8080";

    /** Launches, agrees to the disclaimer and waits for the licence panel that stays over the main screen. */
    static AppDriver start() throws Exception {
        AppDriver app = AppDriver.launch();
        // Timeouts are in milliseconds: up to 5 s for the disclaimer, then up to 15 s for the
        // licence panel after agreeing.
        app.waitForText("Agree", 5000);
        app.click("Agree");
        app.waitForText("Re-check license", 15000);
        return app;
    }

    /** Fills the add-playlist form (fields by hint) and presses its Add button. */
    static void fillAndAdd(AppDriver app, String... hintsAndValues) {
        // The form is found by its tag, and every lookup below searches only inside it, so a
        // button with the same text elsewhere on screen is never picked.
        View form = app.activity.getWindow().getDecorView().findViewWithTag("add_playlist_overlay");
        assertNotNull("no add-playlist form\n" + app.screenText(), form);
        // Arguments come as hint/value pairs, so their count must be even: ("Username", "u",
        // "Password", "p") fills two fields, while three arguments make the loop read index 3 and
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < hintsAndValues.length; i += 2) {
            EditText e = (EditText) byHint(form, hintsAndValues[i]);
            // A hint that matches no EditText leaves e null, and the assert fails with that hint
            // as its message.
            assertNotNull(hintsAndValues[i], e);
            e.setText(hintsAndValues[i + 1]);
        }
        exact(form, "Add").performClick();
        app.idle(200);
    }

    /**
     * Depth-first search in child index order that returns the first EditText whose hint equals
     * the given text, or null when none does.
     */
    static View byHint(View v, String hint) {
        // getHint returns a CharSequence, which may be a styled text that never equals a String,
        // so it is turned into a String before comparing.
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byHint(((ViewGroup) v).getChildAt(i), hint);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Same search as byHint but on the whole text of any TextView, which covers Buttons and
     * EditTexts too; only an exact match counts, so "Add" does not match "Add playlist URL".
     */
    static View exact(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = exact(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Texts of every toast shown so far. */
    static List<String> toasts() throws Exception {
        List<String> out = new ArrayList<>();
        // The shadow's private text field is read by reflection to get each toast's message.
        java.lang.reflect.Field f = ShadowToast.class.getDeclaredField("text");
        f.setAccessible(true);
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(String.valueOf(f.get(org.robolectric.shadow.api.Shadow.extract(t))));
        }
        return out;
    }

    static void waitToast(AppDriver app, String text, long ms) {
        // Matches by substring against every toast shown so far, so a wait succeeds at once if an
        // earlier toast held the same text; each step therefore waits for text not shown before in
        // the test. Checked reflection errors become AssertionError so the lambda can throw them.
        app.waitFor("toast " + text, ms, () -> {
            try { return toasts().stream().anyMatch(t -> t.contains(text)); } catch (Exception e) { throw new AssertionError(e); }
        });
    }

    static void openPlaylistsTab(AppDriver app) {
        app.click("Settings");
        app.click("Playlists");
    }

    /** Opens the menu of a playlist's row in Settings › Playlists and picks the item. */
    static void menu(AppDriver app, String row, String item) {
        openPlaylistsTab(app);
        app.click(row);
        // Clicking the row opens a dialog, and the latest AlertDialog is taken to be that row's
        // menu.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals, so the adapter's items must be the label strings
            // themselves.
            if (item.equals(items.getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                app.idle(200);
                return;
            }
        }
        // Reached only when no item equals the label.
        fail(item + " is not in the menu of " + row);
    }

    @Test
    public void playlistsAddedThroughTheFormsLoadAndComeBackAfterARestart() throws Exception {
        AppDriver app = start();
        PlaylistServer s = StandIns.playlists;
        // Three entries, two in News and one in Sport, so the toast counts 3 channels and the
        // group row reads "News  2"; only the first entry has a tvg-id and a logo.
        s.putText("/t6/a.m3u", "#EXTM3U url-tvg=\"" + BASE + "/t6/a.xml\"\n"
                + "#EXTINF:-1 tvg-id=\"one\" tvg-logo=\"" + BASE + "/t6/one.png\" group-title=\"News\",One\n" + BASE + "/t6/one.ts\n"
                + "#EXTINF:-1 group-title=\"News\",Two\n" + BASE + "/t6/two.ts\n"
                + "#EXTINF:-1 group-title=\"Sport\",Three\n" + BASE + "/t6/three.ts\n");
        app.click("Add playlist URL");
        fillAndAdd(app, "Name (optional)", "Alpha", "Playlist URL", BASE + "/t6/a.m3u");
        waitToast(app, "Alpha: 3 channels", 15000);
        app.waitForText("News  2", 5000);

        // A JSON playlist with one channel, hence "Beta: 1 channels".
        s.putText("/t6/b.json", "{\"name\":\"B\",\"channels\":[{\"name\":\"Jay\",\"group\":\"JGroup\",\"url\":\"" + BASE + "/t6/j.ts\"}]}");
        openPlaylistsTab(app);
        app.click("Add playlist URL");
        fillAndAdd(app, "Name (optional)", "Beta", "Playlist URL", BASE + "/t6/b.json");
        waitToast(app, "Beta: 1 channels", 15000);

        // One live item and one VOD item in their own categories; the toast expects 2 channels, so
        // both kinds are counted.
        s.addAccount("t6user", "t6pass");
        s.addCategory("live", "61", "XNews");
        s.addLive(6101, "X One", "61");
        s.addCategory("vod", "62", "XFilms");
        s.addVod(6201, "X Film", "62");
        openPlaylistsTab(app);
        app.click("Add Xtream account");
        fillAndAdd(app, "Name (optional)", "Gamma", "Server, e.g. http://example.com:8080", BASE, "Username", "t6user", "Password", "t6pass");
        waitToast(app, "Gamma: 2 channels", 20000);

        openPlaylistsTab(app);
        app.click("Add playlist URL");
        // Nothing is served at none.m3u yet, so this add fails with HTTP 404.
        fillAndAdd(app, "Name (optional)", "Missing", "Playlist URL", BASE + "/t6/none.m3u");
        waitToast(app, "HTTP 404", 20000);
        // An HTML page answers successfully but holds no channels, which gives the "no channels"
        // toast instead of an HTTP error.
        s.putText("/t6/page.html", "<html><body>hello</body></html>");
        openPlaylistsTab(app);
        app.click("Add playlist URL");
        fillAndAdd(app, "Name (optional)", "Page", "Playlist URL", BASE + "/t6/page.html");
        waitToast(app, "Page: The playlist server answered, but the playlist has no channels.", 20000);
        openPlaylistsTab(app);
        // The failed playlist stays in the list, and its row shows the error text.
        app.waitForText("Error: Playlist server 127.0.0.5:8080 answered HTTP 404", 5000);

        // Restart: the playlists (the failed ones too) and the active one come back from prefs; a playlist
        // without stored channels is downloaded again at start, so the one that answered 404 loads now.
        s.putText("/t6/none.m3u", "#EXTM3U\n#EXTINF:-1 group-title=\"Late\",Late One\n" + BASE + "/t6/late.ts\n");
        // The first activity is destroyed before a new one launches, so the new one must rebuild
        // the list from stored state.
        app.controller.pause().stop().destroy();
        AppDriver again = AppDriver.launch();
        // Five playlists: Alpha, Beta, Gamma, and the two that failed, Missing and Page.
        again.waitForText("5 playlists", 10000);
        assertNotNull(again.screenText(), again.findText("Alpha"));
        openPlaylistsTab(again);
        // Alpha, the first one added, is still the active one.
        for (String name : new String[] {"Alpha · active", "Beta", "Gamma", "Missing", "Page"}) assertNotNull(name, again.findText(name));
        MainActivity main = (MainActivity) again.activity;
        // The download of Missing runs after start, so this waits until its loadedAt becomes
        // positive.
        again.waitFor("Missing loaded at start", 15000, () -> main.playlists.stream().anyMatch(p -> p.name.equals("Missing") && p.loadedAt > 0));
        assertTrue(main.playlists.stream().anyMatch(p -> p.name.equals("Gamma") && p.account != null && p.loadedAt > 0));
    }

    @Test
    public void thePlaylistMenuRefreshesAPlaylistAndDeletesItWithItsChannels() throws Exception {
        AppDriver app = start();
        PlaylistServer s = StandIns.playlists;
        String one = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\n" + BASE + "/t6m/one.ts\n";
        s.putText("/t6m/m.m3u", one);
        app.click("Add playlist URL");
        fillAndAdd(app, "Name (optional)", "Menu", "Playlist URL", BASE + "/t6m/m.m3u");
        waitToast(app, "Menu: 1 channels", 15000);

        // Adds a Docs entry, so a refresh should count 2 channels and the Docs group should show
        // 1.
        s.putText("/t6m/m.m3u", one + "#EXTINF:-1 group-title=\"Docs\",Nine\n" + BASE + "/t6m/nine.ts\n");
        menu(app, "Menu · active", "Refresh");
        waitToast(app, "Menu: 2 channels", 15000);
        app.click("Live TV");
        app.waitForText("Docs  1", 5000);

        MainActivity main = (MainActivity) app.activity;
        // Menu is the only playlist here, so index 0 is its id, taken before deletion to check the
        // catalog afterwards.
        String id = main.playlists.get(0).id;
        assertTrue(ChannelCatalog.hasChannels(main, id));
        menu(app, "Menu · active", "Delete");
        waitToast(app, "Deleted Menu", 5000);
        // Channel removal is waited for rather than asserted at once, since it completes after the
        // toast.
        app.waitFor("channels deleted", 5000, () -> !ChannelCatalog.hasChannels(main, id));
        assertTrue(main.playlists.isEmpty());
        assertNull(app.findText("Menu · active"));
        // The saved playlist list must become an empty JSON array.
        app.waitFor("saved", 5000, () -> "[]".equals(RuntimeEnvironment.getApplication().getSharedPreferences("evvirix", 0).getString("playlists_v2", "")));
    }

    /** The demo playlist (Home, while no playlist is there) is built in and needs no download. */
    @Test
    public void theDemoPlaylistLoadsFromHome() throws Exception {
        AppDriver app = start();
        app.click("Demo playlist");
        waitToast(app, "Loaded 3 channels", 10000);
        // The group row format is name, two spaces and count, as with "News  2" above.
        app.waitForText("Demo  2", 5000);
        assertTrue(ChannelCatalog.hasChannels(app.activity, "demo-playlist"));
    }
}
