/*
 * End-to-end Robolectric tests of device activation, started through AppDriver the way a user
 * starts the app. Each test agrees to the terms and waits until the device is registered with the
 * activation server in StandIns. It then changes that server's state and advances the main
 * looper's clock so the app's licence ticker runs again. Checks read the preferences,
 * ActivationStore, MainActivity's fields and the text on screen.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import app.ui2.ActivationStore;
import app.ui2.PlaybackStore;
import app.ui2.Playlist;
import app.ui2.TokenRefresher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubserver.ActivationServer;

/** Issue 5: device registration, licence gate, pairing code, account page and announcements, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** The device state this class gives the activation stand-in (disabled, expired, paired) is not for other tests. */
    @After
    public void freshStandIns() throws Exception {
        // This runs even when a test fails, so a device left disabled, expired or paired is not
        // seen by the next test.
        StandIns.restart();
    }


    @Before
    public void freshProcessState() {
        // Static state of the app's process; each test is a fresh install.
        ActivationStore.stringCache.clear();
        // Static fields outlive a test in the same JVM, so cached values and the refresher's token
        // from an earlier test would otherwise leak into this one.
        ActivationStore.boolCache.clear();
        TokenRefresher.token = null;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, and the name is the file the app writes, so the tests
        // see the app's own stored keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("evvirix", 0);
    }

    /** First start: Agree, then waits until the device is registered with the stand-in; returns its number. */
    private static String startAndRegister(AppDriver app) {
        app.click("Agree");
        // Registration runs off the main thread, so the test polls until the secret key appears.
        app.waitFor("device registration", 15000, () -> prefs().contains("laratv_device_secret"));
        String nr = prefs().getString("laratv_device_nr", null);
        // The stored number must be known to the server, which shows the registration reached it.
        assertNotNull(StandIns.activation.device(nr));
        return nr;
    }

    /** Lets the licence ticker run once more (the next POST /devices/ensure) and waits for the condition. */
    private static void nextEnsure(AppDriver app, long afterSec, String what, java.util.function.BooleanSupplier done) {
        // Advancing the looper clock by afterSec runs the ticker's delayed post, and waitFor then
        // gives its HTTP call time on a background thread.
        ShadowLooper.idleMainLooper(afterSec, TimeUnit.SECONDS);
        app.waitFor(what, 15000, done);
    }

    /** The token a paired device keeps (its writer is not part of the app): stored encrypted, as ActivationStore reads it. */
    private static void storeToken(String token) {
        // The token is written with the app's own encryptSecret, and its cache entry is removed so
        // an earlier cached value cannot hide it.
        prefs().edit().putString("laratv_token", PlaybackStore.INSTANCE.encryptSecret(token)).commit();
        ActivationStore.stringCache.remove("laratv_token");
    }

    @Test
    public void startRegistersDeviceStoresSecretSyncsPlaylistsAndBacksOff() throws Exception {
        AppDriver app = AppDriver.launch();
        MainActivity main = (MainActivity) app.activity;
        // The test reads MainActivity.lastChannelId as the ticker's next delay in milliseconds, so
        // a 42 s poll value shows as 42_000.
        StandIns.activation.pollAfterSeconds = 42;
        try {
            String nr = startAndRegister(app);
            ActivationServer.Device dev = StandIns.activation.device(nr);
            ActivationStore store = main.getAccount();
            // Secret and licence state: kept encrypted, read back decrypted.
            assertNotEquals(dev.secret, prefs().getString("laratv_device_secret", null));
            assertEquals(dev.secret, store.getString("laratv_device_secret"));
            // The activation code is stored as well, and a freshly registered device has no
            // licence.
            assertEquals(dev.activationCode, store.getActivationCode());
            assertFalse(store.isLicenseActive());
            app.waitFor("poll interval", 5000, () -> Long.valueOf(42_000L).equals(main.lastChannelId));

            // The server assigns a playlist: the next ensure lists and downloads it.
            StandIns.playlists.putText("t5/reg.m3u", "#EXTM3U\n#EXTINF:-1 group-title=\"News\",T5 Reg One\nhttp://127.0.0.5:8080/t5/one.ts\n");
            ActivationServer.Playlist pl = StandIns.activation.assignPlaylist(nr, "T5 Server List", "http://127.0.0.5:8080/t5/reg.m3u", "m3u", null);
            // Server playlists are listed under the id "laratv-" plus the server's id. Waiting 43
            // s passes the 42 s interval by one second.
            nextEnsure(app, 43, "server playlist", () -> find(main, "laratv-" + pl.id) != null);
            assertEquals("T5 Server List", find(main, "laratv-" + pl.id).name);

            // 429 with Retry-After: the licence ticker waits that long; 503 without one: 60 s.
            StandIns.activation.throttleEnsure(429, 90, 1);
            // Worked numbers: Retry-After 90 gives 90_000, so the next ensure is reached after 91
            // s. The 503 carries no header and falls back to 60_000, reached after 61 s. After
            // that the server's 42 s value applies again.
            nextEnsure(app, 43, "429 back-off", () -> Long.valueOf(90_000L).equals(main.lastChannelId));
            StandIns.activation.throttleEnsure(503, null, 1);
            nextEnsure(app, 91, "503 back-off", () -> Long.valueOf(60_000L).equals(main.lastChannelId));
            nextEnsure(app, 61, "server interval again", () -> Long.valueOf(42_000L).equals(main.lastChannelId));
            // Throttled calls must not replace or clear the stored secret.
            assertEquals(dev.secret, store.getString("laratv_device_secret"));
        } finally {
            // Puts back the 60 s interval and turns off throttling, so later tests are not slowed.
            StandIns.activation.pollAfterSeconds = 60;
            StandIns.activation.throttleEnsure(0, null, 0);
        }
    }

    @Test
    public void licenceGateShowsServerPanelsRefusesRecheckAndRetriesWhenUnreachable() throws Exception {
        AppDriver app = AppDriver.launch();
        MainActivity main = (MainActivity) app.activity;
        String nr = startAndRegister(app);
        // A device that has just registered shows the expired-trial panel.
        app.waitForText("TRIAL EXPIRED", 5000);

        // Paired device: "Re-check license" asks the server, which refuses.
        storeToken(StandIns.activation.pair(nr, "Gate T5", "gate@t5.example"));
        // The stored pairing token makes the re-check a server call rather than a local refusal.
        app.click("Re-check license");
        app.waitForText("No active license yet.", 15000);
        // A refusal keeps the gate on screen and the licence inactive.
        assertNotNull(app.findText("TRIAL EXPIRED"));
        assertFalse(main.getAccount().isLicenseActive());

        // The auto re-check (every 30 s) with the server gone, then back.
        StandIns.activation.stop();
        try {
            // 31 s passes the 30 s auto re-check, and with the server stopped that call fails and
            // the retry text shows.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            app.waitForText("Couldn't reach the license server. Retrying…", 20000);
        } finally {
            // The server is restarted in finally, so a timeout here cannot leave it down for the
            // rest of the test.
            StandIns.activation.start();
        }
        // With the server back, the next re-check is refused again, which shows the retry path
        // recovers.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        app.waitForText("No active license yet.", 15000);

        // The server's answer picks the panel: disabled, then expired.
        StandIns.activation.setDisabled(nr, true);
        // 61 s is one second past the 60 s ensure interval.
        nextEnsure(app, 61, "disabled panel", () -> app.findText("This device has been disabled") != null);
        StandIns.activation.setDisabled(nr, false);
        StandIns.activation.setLicenseExpired(nr, true);
        nextEnsure(app, 61, "expired panel", () -> app.findText("Your 1-year license has expired") != null);
        // The expired panel replaces the disabled one rather than stacking under it.
        assertNull(app.findText("This device has been disabled"));
        assertFalse(main.getAccount().isLicenseActive());
    }

    @Test
    public void panelShowsPairingShortCodeAndItsQr() throws Exception {
        AppDriver first = AppDriver.launch();
        String nr = startAndRegister(first);
        String dac = StandIns.activation.device(nr).activationCode;
        // The first activity is destroyed, but the registration stays in the preferences for the
        // next launch.
        first.controller.pause().stop().destroy();

        // Next start: the panel has the activation code, fetches a short code and draws both into the QR.
        AppDriver app = AppDriver.launch();
        MainActivity main = (MainActivity) app.activity;
        app.waitForText("SHORT CODE", 5000);
        assertNotNull(app.findText(dac));
        // The short code arrives from a later request, so the test polls until TokenRefresher
        // holds one and it is on screen.
        app.waitFor("short code", 15000, () -> TokenRefresher.activeToken() != null && app.findText(TokenRefresher.activeToken()) != null);
        String shortCode = TokenRefresher.activeToken();
        // The server must map that short code back to this device's number.
        assertEquals(nr, StandIns.activation.deviceForShortCode(shortCode));
        ImageView qr = (ImageView) main.getPlayback().overlayState.imageView;
        String expected = "https://activation.example/activate?code=" + dac + "&short=" + shortCode;
        // The QR carries the activation page with both codes as parameters. Polling allows for a
        // redraw after the short code arrives.
        app.waitFor("QR with the short code", 5000, () -> expected.equals(decodeQr(qr)));
    }

    @Test
    public void accountPageShowsStatusDeviceUserAndSignOutClearsIt() throws Exception {
        AppDriver app = AppDriver.launch();
        MainActivity main = (MainActivity) app.activity;
        String nr = startAndRegister(app);
        StandIns.playlists.putText("t5/account.m3u", "#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",T5 Acc One\nhttp://127.0.0.5:8080/t5/acc.ts\n");
        ActivationServer.Playlist pl = StandIns.activation.assignPlaylist(nr, "T5 Account List", "http://127.0.0.5:8080/t5/account.m3u", "m3u", null);
        storeToken(StandIns.activation.pair(nr, "Acc T5", "acc@t5.example"));
        nextEnsure(app, 61, "account playlist loaded", () -> {
            Playlist p = find(main, "laratv-" + pl.id);
            // A playlist counts as loaded once it has a download time and no refresh is in flight
            // for its id.
            return p != null && p.loadedAt > 0 && !main.inFlightIds.contains(p.id);
        });

        app.click("Settings");
        // A paired device without a licence shows the inactive status and the paired user's name.
        app.waitForText("License: not active", 5000);
        assertNotNull(app.findText("Acc T5"));
        // The device row refreshes status, device and the active playlist from the server.
        prefs().edit().remove("laratv_activation_code").commit();
        app.click("Device " + nr);
        app.waitFor("device info", 15000, () -> StandIns.activation.device(nr).activationCode.equals(prefs().getString("laratv_activation_code", null)));
        // The same click refreshes the playlist, so the test waits until it leaves the in-flight
        // set before checking its name and type.
        app.waitFor("playlist refresh", 15000, () -> !main.inFlightIds.contains("laratv-" + pl.id));
        assertEquals("T5 Account List", find(main, "laratv-" + pl.id).name);
        assertEquals("m3u", find(main, "laratv-" + pl.id).type);
        assertTrue(prefs().contains("laratv_license_active_enc"));

        app.click("Sign out");
        // Signing out must both unpair the device on the server and delete the local token.
        app.waitFor("unpair", 15000, () -> StandIns.activation.device(nr).token == null && !prefs().contains("laratv_token"));
        // Half a second lets the page rebuild before the checks.
        app.idle(500);
        assertFalse(main.getAccount().hasToken());
        // The stored licence state goes with the token, and the account rows leave the page.
        assertFalse(prefs().contains("laratv_license_active_enc"));
        assertNull(app.findText("Sign out"));
        assertNull(app.findText("Acc T5"));
    }

    @Test
    public void announcementShowsAndOkOrBackAcknowledgesIt() throws Exception {
        // On a TV (leanback) the app shows no trial panel (its own rule), so nothing holds the popup back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        AppDriver app = AppDriver.launch();
        String nr = startAndRegister(app);
        // Two messages queued together show one at a time, first in queue order.
        StandIns.activation.queueMessage(nr, "t5-news-1", "announcement", "T5 maintenance tonight", "Streams pause at 02:00.");
        StandIns.activation.queueMessage(nr, "t5-news-2", "announcement", "T5 new channels", "Three channels were added.");
        nextEnsure(app, 61, "first announcement", () -> app.findText("T5 maintenance tonight") != null);
        // OK acknowledges the first and brings up the second; Back acknowledges that one, so the
        // server counts two acks.
        app.click("OK");
        app.waitForText("T5 new channels", 5000);
        app.key(KeyEvent.KEYCODE_BACK);
        app.waitFor("acks", 15000, () -> StandIns.activation.acked(nr).size() == 2);
        assertNull(app.findText("T5 new channels"));
        // The ids of dismissed messages are also kept locally in a string set.
        assertTrue(prefs().getStringSet("server_messages_dismissed", null).contains("t5-news-1"));
        nextEnsure(app, 61, "next ensure", () -> StandIns.activation.device(nr).heartbeats >= 0);
        // After another ensure and two more seconds, the acknowledged announcement must not come
        // back.
        app.idle(2000);
        assertNull(app.findText("T5 maintenance tonight"));
    }

    private static Playlist find(MainActivity main, String id) {
        // Linear search of MainActivity.playlists by id, giving null when no playlist has that id.
        for (Playlist p : main.playlists) if (p.id.equals(id)) return p;
        return null;
    }

    private static String decodeQr(ImageView view) {
        try {
            Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            // ZXing's RGBLuminanceSource takes packed ARGB ints, which getPixels fills row by row
            // with a stride equal to the width.
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
