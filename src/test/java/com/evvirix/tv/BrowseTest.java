package com.evvirix.tv;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: browsing the main screen with a playlist and its XMLTV guide loaded (behind the licence panel). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    static final String BASE = PlaylistTest.BASE;

    /** Serves an M3U in two groups with tvg-ids and a guide (url-tvg), adds it through the home tile and waits for its rows. */
    static AppDriver withGuide(String p) throws Exception {
        StandIns.start();
        StandIns.playlists.putFile(p + "/a.wav", "audio/wav", PlayerTest.wav(60));
        StandIns.playlists.putText(p + "/g.xml", "<?xml version=\"1.0\"?>\n<tv>\n"
                + "<channel id=\"" + p + ".one\"><display-name>Uno</display-name></channel>\n"
                + "<programme start=\"20000101000000 +0000\" stop=\"20991231000000 +0000\" channel=\"" + p + ".one\"><title>Morning Show</title></programme>\n"
                + "</tv>\n");
        StandIns.playlists.putText(p + "/p.m3u", "#EXTM3U url-tvg=\"" + BASE + p + "/g.xml\"\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".one\" group-title=\"Alpha News\",Uno\n" + BASE + p + "/a.wav\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".two\" group-title=\"Alpha News\",Dos\n" + BASE + p + "/a.wav?2\n"
                + "#EXTINF:-1 tvg-id=\"" + p + ".three\" group-title=\"Beta Sport\",Tres\n" + BASE + p + "/a.wav?3\n");
        AppDriver app = PlaylistTest.start();
        app.click("Add playlist URL");
        PlaylistTest.fillAndAdd(app, "Name (optional)", "Guide" + p, "Playlist URL", BASE + p + "/p.m3u");
        app.waitFor("the playlist's rows", 15000, () -> { PlayerTest.layout(app.activity); return PlayerTest.shown(app.activity.getWindow().getDecorView(), "Uno") != null; });
        return app;
    }

    @Test
    public void liveListShowsGroupsAndRowsThenPreviewsAndPlays() throws Exception {
        AppDriver app = withGuide("/t7a");
        android.view.View root = app.activity.getWindow().getDecorView();
        for (String t : new String[] {"Alpha News", "Beta Sport", "Dos"}) assertNotNull(t + "\n" + app.screenText(), PlayerTest.shown(root, t));
        PlayerActivity p = PlayerTest.playLive(app, "Uno");
        assertNotNull(p);
    }

    /** Types into the PIN field of the dialog on top (4 digits submit by themselves). */
    static void typePin(AppDriver app, String pin) {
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
        app.click("\uD83D\uDD12 Alpha News");
        app.waitForText("Enter parental PIN", 5000);
        typePin(app, "0000");
        app.waitForText("Wrong PIN. ", 5000);
        org.junit.Assert.assertTrue(app.screenText(), app.findText("attempts left") != null || app.findText("attempt left") != null);
        typePin(app, "4321");
        app.waitFor("PIN dialog gone", 5000, () -> app.findText("Enter parental PIN") == null);
        PlayerTest.layout(app.activity);
        assertNotNull(app.screenText(), PlayerTest.shown(app.activity.getWindow().getDecorView(), "Dos"));
    }
}
