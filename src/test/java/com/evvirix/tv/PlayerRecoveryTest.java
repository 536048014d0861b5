/*
 * Drives the app from its start under Robolectric, against the StandIns servers, to check how the
 * player recovers from failing live streams, how it reports stream quality to the activation
 * server, and how it hands over to the LibVLC screen. Each test serves its media, adds a playlist
 * through PlayerTest.withPlaylist, and opens a live channel. It then waits on the activity's own
 * fields instead of sleeping. onlyVlcReads builds its file with box, and the first and third tests
 * need that file to fail on the player's own path. Each test serves under its own path prefix.
 */
package com.evvirix.tv;

import static com.evvirix.tv.PlayerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import app.ui2.ActivationStore;
import app.ui2.AspectMode;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ActivationServer;

/** Issue 9: the player's recovery steps, its quality reports and the LibVLC screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRecoveryTest {

    /** MP4 boxes without ftyp: no ExoPlayer extractor takes them, the LibVLC stand-in reads a 60 s mp4a track from them. */
    static byte[] onlyVlcReads() throws Exception {
        // mdhd body: timescale 1000 at offset 12 and duration 60000 at offset 16, so 60000 / 1000
        // = 60 s.
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, 60000);
        // The hdlr handler type at offset 8 is "soun", which marks the track as audio.
        ByteBuffer hdlr = ByteBuffer.allocate(24).put(8, (byte) 's').put(9, (byte) 'o').put(10, (byte) 'u').put(11, (byte) 'n');
        // One sample entry of 36 bytes (44 - 8) of type mp4a, with 2 channels at offset 32 and a
        // 16.16 fixed-point rate of 48000 at offset 40. These give the "48kHz • 2ch" line that the
        // VLC test asserts.
        ByteBuffer stsd = ByteBuffer.allocate(44).putInt(4, 1).putInt(8, 36).putInt(12, 0x6d703461).putShort(32, (short) 2).putInt(40, 48000 << 16);
        // No ftyp box comes before moov.
        return box("moov", box("trak", box("mdia", box("mdhd", mdhd.array()), box("hdlr", hdlr.array()), box("minf", box("stbl", box("stsd", stsd.array()))))));
    }

    /**
     * Writes a big-endian size that counts the 8-byte header, then the type, then the parts in
     * order. For example, stsd's 44 bytes become a 52-byte box whose size is 52. The type must be
     * four ASCII bytes, because only four are reserved for it.
     */
    static byte[] box(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p);
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes("US-ASCII")).put(body.toByteArray()).array();
    }

    /** The stream reached READY (a WAV plays through within moments under Robolectric, so READY itself may be gone). */
    static void played(AppDriver app, PlayerActivity p) {
        // Needs only firstFrameRendered. The status texts in the message are read once, when the
        // wait starts.
        app.waitFor("the stream playing " + p.statusTitle.getText() + " " + p.statusDetail.getText(), 30000, () -> p.firstFrameRendered);
    }

    @Test
    public void deadAndUnreadableLiveStreamsSkipAheadThenStopAtThePanelWhoseTryAgainPlays() throws Exception {
        StandIns.start();
        StandIns.playlists.putFile("/t9r/odd.ts", "video/mp2t", onlyVlcReads());
        // The dead.ts path is never served.
        AppDriver app = PlayerTest.withPlaylist("/t9r", "Dead R|T9R Live|/t9r/dead.ts", "Odd R|T9R Live|/t9r/odd.ts");
        PlayerTest.press(app.activity, "nav_LIVE");
        PlayerActivity p = PlayerTest.playLive(app, "Dead R");
        // 404, next channel; unreadable, read as HLS, next channel; 404, next; unreadable, HLS: three skips in a row end at the panel.
        app.waitFor("status panel " + p.statusTitle.getText(), 60000, () -> p.errorPanel.getVisibility() == View.VISIBLE);
        assertEquals("Odd R", p.channel.name);
        // There are three skips: Odd R, Dead R again, then Odd R.
        assertEquals(3, p.nextChannelAttempts);
        assertTrue(p.hlsRetryTried);
        assertEquals("Can't play right now", p.statusTitle.getText().toString());
        assertNotNull(shown(p.errorPanel, "Playback unavailable"));
        assertNull("only Try again without developer mode", shown(p.errorPanel, "Try VLC engine"));
        // The same URL now answers a playable WAV, so the retry on Odd R succeeds.
        StandIns.playlists.putFile("/t9r/odd.ts", "audio/wav", PlayerTest.wav(60));
        PlayerTest.clickIn(app, p, "Try again");
        played(app, p);
        assertEquals(View.GONE, p.errorPanel.getVisibility());
    }

    @Test
    public void qualityIsReportedWithItsRebufferWhileTheServerMeasures() throws Exception {
        StandIns.start();
        StandIns.playlists.putFile("/t9q/long.wav", "audio/wav", PlayerTest.wav(600));
        AppDriver app = PlayerTest.withPlaylist("/t9q", "Measure Q|T9Q Live|/t9q/long.wav");
        String device = new ActivationStore(app.activity).getDeviceNumber();
        // The expiry is in epoch seconds, one year ahead: 86400 × 365 = 31,536,000 s after now.
        StandIns.activation.setMeasureMode(device, true, System.currentTimeMillis() / 1000 + 86400L * 365);
        PlayerActivity p = PlayerTest.playLive(app, "Measure Q");
        played(app, p);
        app.waitFor("measure mode", 20000, () -> p.streamMonitor.measureActive);
        // The seek jumps past what is buffered, and the stream monitor records that as a rebuffer.
        PlayerTest.keys(app, p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        app.waitFor("rebuffer after the seek", 20000, () -> !p.streamMonitor.rebufferTimes.isEmpty());
        ActivationServer.Device d = StandIns.activation.device(device);
        app.waitFor("quality report with the rebuffer", 90000, () -> {
            synchronized (StandIns.activation) {
                // Casting to Number accepts any numeric type the report parser yields.
                for (Map<String, Object> r : d.qualityReports) if (((Number) r.get("stream_rebuffers")).intValue() >= 1) return true;
                return false;
            }
        });
        synchronized (StandIns.activation) {
            // Checks the newest report, which was sent no earlier than the one that carried the
            // rebuffer.
            Map<String, Object> r = d.qualityReports.get(d.qualityReports.size() - 1);
            assertTrue(r.toString(), ((Number) r.get("stream_mbps")).doubleValue() > 0);
            assertNotNull(r.toString(), r.get("stream_quality"));
        }
    }

    @Test
    public void statusPanelOffersVlcInDeveloperModeAndTheVlcScreenPlaysWithItsOptions() throws Exception {
        StandIns.start();
        StandIns.playlists.putFile("/t9v/odd.ts", "video/mp2t", onlyVlcReads());
        AppDriver app = PlayerTest.withPlaylist("/t9v", "Odd V|T9V Live|/t9v/odd.ts");
        PlayerTest.press(app.activity, "nav_SETTINGS");
        PlayerTest.press(app.activity, "tab_SYSTEM");
        app.idle(300);
        // Turns developer mode on, which is what makes the panel offer the VLC engine.
        app.click("Developer mode: OFF");
        PlayerTest.press(app.activity, "nav_LIVE");
        PlayerActivity p = PlayerTest.playLive(app, "Odd V");
        app.waitFor("status panel " + p.statusTitle.getText(), 40000, () -> p.errorPanel.getVisibility() == View.VISIBLE);
        assertNotNull(shown(p.errorPanel, "Playback Failed"));
        // The HLS retry's parser error stays on the panel, because the file is read as a playlist.
        assertNotNull(shown(p.errorPanel, "Parser: Input does not start with the #EXTM3U header"));
        PlayerTest.clickIn(app, p, "Try VLC engine");
        // Choosing VLC closes the player before the VLC screen starts.
        assertTrue(p.isFinishing());
        LibVlcFallbackActivity v = PlayerTest.open(app, p, LibVlcFallbackActivity.class);
        assertEquals("Odd V", v.channel.name);
        // Playing alone is not enough; the progress bar must also be gone.
        app.waitFor("VLC playing", 20000, () -> v.mediaPlayer != null && v.mediaPlayer.isPlaying() && v.progressBar.getVisibility() == View.GONE);
        assertEquals("VLC Engine \u2022 LIVE", ((TextView) v.overlay.getChildAt(0)).getText().toString());
        assertEquals("Audio: mp4a \u2022 48kHz \u2022 2ch", ((TextView) v.overlay.getChildAt(3)).getText().toString());
        PlayerTest.keys(app, v, KeyEvent.KEYCODE_MENU);
        PlayerTest.layout(v);
        View root = v.getWindow().getDecorView();
        assertNotNull(shown(root, "Playback options"));
        View focus = v.trackMenu.findFocus();
        // Menu focus must land on a clickable option, not on the "Audio" heading.
        assertTrue("focus on " + focus, focus instanceof TextView && focus.hasOnClickListeners());
        assertFalse("Audio".equals(((TextView) focus).getText().toString()));
        PlayerTest.clickIn(app, v, "4:3");
        assertEquals(AspectMode.FOUR_THREE, v.aspectMode);
        // The chosen aspect mode reaches the media player as the string "4:3".
        assertEquals("4:3", v.mediaPlayer.aspectRatio);
    }
}
