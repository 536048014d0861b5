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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.media3.common.Player;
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
import org.robolectric.shadows.ShadowAlertDialog;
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
        clickIn(app, app.activity, name);
        if (shadowOf(app.activity).peekNextStartedActivity() == null) clickIn(app, app.activity, name);
        return open(app, app.activity, PlayerActivity.class);
    }

    static void waitReady(AppDriver app, PlayerActivity p) {
        app.waitFor("player READY " + (p.player == null ? "" : p.player.getPlaybackState() + " " + p.player.getPlayerError()) + " " + p.statusDetail.getText(), 20000, () -> p.player != null && p.player.getPlaybackState() == Player.STATE_READY);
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
}
