package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.common.util.ParsableBitArray;
import app.ui2.PlaybackStore;
import codec.runlength.RunLengthDecoder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import stubserver.ActivationServer;
import stubserver.PlaylistServer;

/** Issue 9: the player, its preview, resume, recovery, subtitles, stream quality and the VLC screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static final String BASE = "http://127.0.0.5:8080";

    /** A mono 16-bit 8 kHz WAV tone of the given length. */
    static byte[] wav(int seconds) throws Exception {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        d.writeBytes("RIFF"); d.writeInt(Integer.reverseBytes(36 + n * 2)); d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16)); d.writeShort(Short.reverseBytes((short) 1)); d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(rate)); d.writeInt(Integer.reverseBytes(rate * 2));
        d.writeShort(Short.reverseBytes((short) 2)); d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data"); d.writeInt(Integer.reverseBytes(n * 2));
        for (int i = 0; i < n; i++) d.writeShort(Short.reverseBytes((short) (Math.sin(i / 10.0) * 8000)));
        return o.toByteArray();
    }

    /** Serves the M3U (lines "name|group|url") and a WAV under the prefix, adds it through the home screen's form behind the licence panel. */
    static AppDriver withPlaylist(String prefix, String... entries) throws Exception {
        StandIns.start();
        StandIns.playlists.putFile(prefix + "/a.wav", "audio/wav", wav(60));
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String e : entries) {
            String[] p = e.split("\\|");
            m3u.append("#EXTINF:-1 group-title=\"").append(p[1]).append("\",").append(p[0]).append('\n').append(BASE).append(p[2]).append('\n');
        }
        StandIns.playlists.putText(prefix + "/p.m3u", m3u.toString());
        AppDriver app = PlaylistTest.start();
        app.click("Add playlist URL");
        PlaylistTest.fillAndAdd(app, "Name (optional)", prefix, "Playlist URL", BASE + prefix + "/p.m3u");
        String first = entries[0].split("\\|")[0];
        app.waitFor("the playlist's channels", 15000, () -> { layout(app.activity); return shown(app.activity.getWindow().getDecorView(), first) != null; });
        return app;
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }

    static View tag(Activity a, String tag) {
        layout(a);
        View v = a.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view tagged " + tag, v);
        return v;
    }

    /** Waits (laying the window out so lists bind) for a shown text in the activity and clicks it or its clickable parent. */
    static void clickIn(AppDriver app, Activity a, String text) {
        app.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), 10000, () -> { layout(a); return shown(a.getWindow().getDecorView(), text) != null; });
        View v = shown(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.idle(200);
    }

    static View shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static <T extends Activity> T open(AppDriver app, Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Live TV, then the channel: the first click previews it, the second opens the player. */
    static PlayerActivity playLive(AppDriver app, String name) {
        return livePlayer(app, name).get();
    }

    /** playLive, keeping the controller so the test can close the player as Android does. */
    static ActivityController<PlayerActivity> livePlayer(AppDriver app, String name) {
        clickIn(app, app.activity, name);
        if (shadowOf(app.activity).peekNextStartedActivity() == null) clickIn(app, app.activity, name);
        Intent i = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull("PlayerActivity not started", i);
        assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, i).setup();
    }

    /** Presses and releases each key on the player, then lets it work. */
    static void keys(AppDriver app, Activity a, int... codes) {
        for (int k : codes) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
        }
        app.idle(200);
    }

    /** Clicks a control of the player's chrome, bringing the chrome up first (Info key) if it has hidden itself. */
    static void tap(AppDriver app, PlayerActivity p, Object control) {
        if (!p.chromeVisible) {
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO));
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INFO));
        }
        View v = control instanceof View ? (View) control : PlaylistTest.exact(p.chrome, (String) control);
        assertNotNull("no control " + control, v);
        assertEquals(View.VISIBLE, p.chrome.getVisibility());
        v.performClick();
        app.idle(200);
    }

    static boolean requested(String pathAndQuery) {
        return StandIns.playlists.requests().stream().anyMatch(r -> r.startsWith("GET " + pathAndQuery + " "));
    }

    /**
     * The app saw the stream READY (PlaybackListener sets firstFrameRendered there) and the position moved. Robolectric's
     * audio track takes samples as fast as they come, so a short WAV may already be at its end.
     */
    static void played(AppDriver app, PlayerActivity p) {
        app.waitFor("READY and playing " + p.player.getPlaybackState() + " " + p.player.getPlayerError() + " " + p.statusDetail.getText(), 20000,
                () -> p.firstFrameRendered && p.player.getCurrentPosition() > 0
                        && (p.statusPanel.getVisibility() == View.GONE || p.statusTitle.getText().toString().equals("Completed")));
    }

    /** Jobs 1-2: a live channel plays on ExoPlayer; pause, seek step, aspect, track menu and software decoder, favourite, next/previous channel, side bar, close. */
    @Test
    public void liveChannelPlaysAndItsControlsWork() throws Exception {
        AppDriver app = withPlaylist("/t9p", "Uno|News|/t9p/a.wav", "Dos|News|/t9p/a.wav?2", "Tres|Sport|/t9p/a.wav?3");
        ActivityController<PlayerActivity> c = livePlayer(app, "Uno");
        PlayerActivity p = c.get();
        played(app, p);
        assertTrue(p.playerView.getPlayer() == p.player && requested("/t9p/a.wav"));
        assertEquals("Uno", p.titleView.getText().toString());

        tap(app, p, p.playPauseButton);
        assertFalse(p.player.getPlayWhenReady());
        long paused = p.player.getCurrentPosition();
        keys(app, p, KeyEvent.KEYCODE_MEDIA_REWIND);
        app.waitFor("a 10 s step back from " + paused, 10000, () -> p.scrubPosition == null && Math.abs(p.player.getCurrentPosition() - Math.max(0, paused - 10_000)) < 500);
        tap(app, p, p.playPauseButton);
        assertTrue(p.player.getPlayWhenReady());

        String[] names = {"Fill", "Zoom", "Fit"};
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIT};
        for (int i = 0; i < 3; i++) {
            tap(app, p, "Aspect");
            assertEquals(modes[i], p.playerView.getResizeMode());
            assertTrue(PlaylistTest.toasts().contains("Aspect: " + names[i]));
        }

        tap(app, p, "Audio & subtitles");
        assertEquals(View.VISIBLE, p.trackMenuScroll.getVisibility());
        assertNotNull(shown(p.trackMenu, "Audio 1"));
        Player hardware = p.player;
        PlaylistTest.exact(p.trackMenu, "Software").performClick();
        assertEquals(View.GONE, p.trackMenuScroll.getVisibility());
        assertTrue(p.getSharedPreferences("evvirix", 0).getBoolean("force_sw_decoder", false) && p.player != hardware);
        played(app, p);
        tap(app, p, "\u2606 Favourite");
        assertEquals("\u2605 Favourite", p.favoriteButton.getText().toString());

        keys(app, p, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("Dos", p.channel.name);
        played(app, p);
        assertTrue(requested("/t9p/a.wav?2"));
        keys(app, p, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Uno", p.channel.name);

        // With the chrome hidden, Left opens the channel side bar: groups with counts, then a group's channels.
        keys(app, p, p.chromeVisible ? new int[] {KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_DPAD_LEFT} : new int[] {KeyEvent.KEYCODE_DPAD_LEFT});
        assertEquals(View.VISIBLE, p.sidePanel.getVisibility());
        assertNotNull(shown(p.sidebarCategories, "News  (2)"));
        clickIn(app, p, "Sport  (1)");
        clickIn(app, p, "Tres");
        assertEquals("Tres", p.channel.name);
        assertEquals(View.GONE, p.sidePanel.getVisibility());
        played(app, p);
        assertTrue(requested("/t9p/a.wav?3"));

        tap(app, p, "Close");
        assertTrue(p.isFinishing());
        c.pause().stop().destroy();
    }

    /** Job 3: a movie stopped past 30 s offers "Resume from", goes on from there, and at its end shows "Completed" and forgets the position. */
    @Test
    public void movieResumesWhereItStoppedAndCompletes() throws Exception {
        AppDriver app = withPlaylist("/t9r", "Uno|News|/t9r/a.wav", "Film|Movies|/t9r/a.wav?film");
        ActivityController<PlayerActivity> c = playMovie(app, "Film", PlayerActivity.class);
        PlayerActivity p = c.get();
        played(app, p);
        // Paused, then back to the start and forward by 30 s and 10 s: the position no longer depends on how fast it played.
        tap(app, p, p.playPauseButton);
        int rew = KeyEvent.KEYCODE_MEDIA_REWIND, ff = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
        keys(app, p, rew, rew, rew, rew);
        app.waitFor("back at the start", 10000, () -> p.scrubPosition == null && p.player.getCurrentPosition() < 500);
        keys(app, p, ff, ff, ff);
        app.waitFor("30 s", 10000, () -> p.scrubPosition == null && p.player.getCurrentPosition() >= 30_000);
        keys(app, p, ff);
        app.waitFor("40 s", 10000, () -> p.scrubPosition == null && p.player.getCurrentPosition() >= 40_000);
        long stopped = p.player.getCurrentPosition();
        assertFalse(p.player.getPlayWhenReady());
        String url = p.channel.url;
        app.waitFor("the 10 s save", 15000, () -> { app.ui2.PlaybackEntry e = PlaybackStore.RESUME.getResumePosition(p, url); return e != null && e.positionMs == stopped; });
        keys(app, p, KeyEvent.KEYCODE_BACK);
        if (!p.isFinishing()) keys(app, p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
        c.pause().stop().destroy();

        ActivityController<PlayerActivity> c2 = playMovie(app, "Film", PlayerActivity.class);
        PlayerActivity q = c2.get();
        assertTrue(stopped + " " + q.getSharedPreferences("evvirix", 0).getAll(), q.resumeDialog != null && q.resumeDialog.isShowing());
        android.widget.Button resume = q.resumeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Resume from " + PlaybackStore.formatTime(stopped), resume.getText().toString());
        resume.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        assertTrue(q.player.getCurrentPosition() + " < " + stopped, q.player.getCurrentPosition() >= stopped);
        app.waitFor("Completed", 20000, () -> "Completed".contentEquals(q.statusTitle.getText()) && q.statusPanel.getVisibility() == View.VISIBLE);
        assertEquals(Player.STATE_ENDED, q.player.getPlaybackState());
        assertNull(PlaybackStore.RESUME.getResumePosition(q, url));
        c2.pause().stop().destroy();
    }

    /** Job 5: an Xtream movie whose panel lists a subtitle file plays with that text track chosen by the player itself. */
    @Test
    public void movieSubtitlesFromThePanelAreSideLoadedAndSelected() throws Exception {
        StandIns.start();
        PlaylistServer pl = StandIns.playlists;
        pl.putText("/t9s/en.srt", "1\n00:00:00,200 --> 00:00:50,000\nHello subtitles\n\n");
        pl.putText("/t9s/de.vtt", "WEBVTT\n\n00:00:00.200 --> 00:00:50.000\nHallo Untertitel\n\n");
        pl.addCategory("vod", "905", "Films 905");
        PlaylistServer.Vod v = pl.addVod(9051, "Subbed Film", "905");
        v.extension = "wav";
        v.subtitles.add(BASE + "/t9s/en.srt");
        v.subtitles.add(BASE + "/t9s/de.vtt");
        java.nio.file.Path f = java.nio.file.Files.createTempFile("t9s", ".wav");
        f.toFile().deleteOnExit();
        java.nio.file.Files.write(f, wav(60));
        pl.setMedia("movie", 9051, f);
        pl.addAccount("sub905", "pw");
        AppDriver app = PlaylistTest.start();
        tag(app.activity, "home_add_xtream").performClick();
        app.idle(200);
        PlaylistTest.fillAndAdd(app, "Server, e.g. http://example.com:8080", BASE, "Username", "sub905", "Password", "pw");
        app.waitFor("the panel's playlist", 20000, () -> ((MainActivity) app.activity).currentPlaylist.sourceUrl.contains("sub905"));
        press(app.activity, "nav_MOVIES");
        app.waitFor("the movie", 20000, () -> { layout(app.activity); return shown(app.activity.getWindow().getDecorView(), "Subbed Film") != null; });
        clickIn(app, app.activity, "Subbed Film");
        MovieDetailActivity d = open(app, app.activity, MovieDetailActivity.class);
        app.waitFor("the panel's subtitle list", 15000, () -> !d.items.isEmpty());
        clickIn(app, d, "Play");
        Intent i = shadowOf(d).getNextStartedActivity();
        assertNotNull("Play started nothing", i);
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        PlayerActivity p = c.get();
        // READY was reached (firstFrameRendered keeps it): under Robolectric the file may already have played to its end.
        app.waitFor("READY", 20000, () -> p.firstFrameRendered);
        app.waitFor("a text track chosen", 15000, () -> p.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
        assertTrue(p.subtitlesAutoSelected && requested("/t9s/en.srt") && requested("/t9s/de.vtt"));
        tap(app, p, "Audio & subtitles");
        assertNotNull("the files' names tell the subtitles apart", shown(p.trackMenu, "en.srt"));
        assertNotNull(shown(p.trackMenu, "de.vtt"));
        c.pause().stop().destroy();
    }

    /** Issue 18: the channels played go under "Recent", last played first, after a relaunch too, until Clear history. */
    @Test
    public void playedChannelsListUnderRecentUntilHistoryIsCleared() throws Exception {
        AppDriver app = withPlaylist("/t18", "Uno|News|/t18/a.wav", "Dos|News|/t18/a.wav?2", "Tres|Sport|/t18/a.wav?3");
        for (String name : new String[] {"Uno", "Dos"}) {
            ActivityController<PlayerActivity> c = livePlayer(app, name);
            app.controller.pause().stop();
            c.pause().stop().destroy(); // back to the main screen
            app.controller.restart().resume();
        }
        clickIn(app, app.activity, "Recent  2");
        assertEquals("Dos Uno", BrowseTest.rows(app));
        PlaybackStore.recentCache = null; // a new process reads them back from the prefs
        AppDriver again = AppDriver.launch();
        press(again.activity, "nav_LIVE");
        clickIn(again, again.activity, "Recent  2");
        assertEquals("Dos Uno", BrowseTest.rows(again));
        press(again.activity, "nav_SETTINGS");
        again.click("Data");
        again.click("Clear history");
        press(again.activity, "nav_LIVE");
        again.waitFor("the list", 10000, () -> { layout(again.activity); return shown(again.activity.getWindow().getDecorView(), "All  3") != null; });
        assertNull(shown(again.activity.getWindow().getDecorView(), "Recent"));
    }

    @Test
    public void vobSubFieldsDecodeToTheirOwnRows() {
        RunLengthDecoder d = new RunLengthDecoder();
        d.palette[1] = 0xFF111111;
        d.palette[2] = 0xFF222222;
        int[] px = new int[4];
        Rect r = new Rect(0, 0, 2, 2);
        d.decode(new ParsableBitArray(new byte[] {(byte) 0x90}), false, r, px); // colour 1, length 2
        d.decode(new ParsableBitArray(new byte[] {(byte) 0xA0}), true, r, px);  // colour 2, length 2
        assertEquals(0xFF111111, px[0]);
        assertEquals(0xFF111111, px[1]);
        assertEquals(0xFF222222, px[2]);
        assertEquals(0xFF222222, px[3]);
    }

    static void press(Activity a, String tag) {
        View v = tag(a, tag);
        v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /** Movies, the film, its detail screen's Play: the activity that Play starts (the player, or what it hands over to). */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> playMovie(AppDriver app, String name, Class<T> cls) {
        press(app.activity, "nav_MOVIES");
        app.idle(300);
        clickIn(app, app.activity, name);
        MovieDetailActivity d = open(app, app.activity, MovieDetailActivity.class);
        clickIn(app, d, "Play");
        Intent i = shadowOf(d).getNextStartedActivity();
        assertNotNull("Play started nothing", i);
        return Robolectric.buildActivity(cls, i).setup();
    }

    /**
     * Issue 16: an .m3u8 live channel (a master playlist, then a media playlist of TS segments) plays in the preview and
     * the player and goes on into a segment that its live playlist gains; a .ts URL that answers a playlist plays after
     * the app's retry as HLS. The segments are AAC (mono, 44.1 kHz); Robolectric has no AAC decoder, so a fake one
     * turns each 1024-sample frame into as much silence, and the position moves only as far as segments were read.
     */
    @Test
    public void hlsChannelsPlayAndALivePlaylistPlaysOnIntoItsNewSegment() throws Exception {
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build());
        ShadowMediaCodec.addDecoder("fake.aac.decoder", new ShadowMediaCodec.CodecConfig(4096, 2048, (in, out) -> out.put(new byte[2048])));
        StandIns.start();
        PlaylistServer pl = StandIns.playlists;
        for (int i = 0; i < 3; i++) pl.putFile("/t16/seg" + i + ".ts", "video/mp2t", PlayerTest.class.getResourceAsStream("/hls/seg" + i + ".ts").readAllBytes());
        String media = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\nseg1.ts\n";
        pl.putText("/t16/live.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=32000\nmedia.m3u8\n");
        pl.putText("/t16/media.m3u8", media);
        pl.putText("/t16/hls.ts", media + "#EXT-X-ENDLIST\n");
        AppDriver app = withPlaylist("/t16", "Hls Live|T16|/t16/live.m3u8", "Hls Ts|T16|/t16/hls.ts");
        press(app.activity, "nav_LIVE");
        clickIn(app, app.activity, "Hls Live");
        app.ui2.PlayerController preview = ((MainActivity) app.activity).previewPlayer;
        // The licence panel keeps the preview paused: it gets READY with the stream loaded past the first segment.
        app.waitFor("the preview loaded past the first segment", 20000, () -> preview.reachedReady && preview.exoPlayer.getBufferedPosition() > 2100);
        PlayerActivity p = playLive(app, "Hls Live");
        app.waitFor("the player past the first segment", 20000, () -> p.firstFrameRendered && p.player.getCurrentPosition() > 2100);
        // At the live edge (both segments played) the playlist gains seg2 and ends there (back from a rebuffer the player
        // waits for 5 s of media or the end of the stream).
        app.waitFor("buffering at the live edge", 20000, () -> p.player.getPlaybackState() == Player.STATE_BUFFERING);
        pl.putText("/t16/media.m3u8", media + "#EXTINF:2,\nseg2.ts\n#EXT-X-ENDLIST\n");
        app.waitFor("the position in seg2", 20000, () -> p.player.getCurrentPosition() > 4100);

        keys(app, p, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("Hls Ts", p.channel.name);
        app.waitFor("the .ts channel read as HLS " + p.statusDetail.getText(), 20000, () -> p.hlsRetryTried && p.player.getCurrentPosition() > 2100);
    }
}
