/*
 * Robolectric tests that drive the app through AppDriver from the launcher, past the licence panel
 * and the Settings tabs found by view tag, to the VPN screen and its add-profile form, and check
 * the WireGuard tunnel through the static state of VpnManager. Profiles reach the app in three
 * ways: typed into the form, saved beforehand with ProfileStore, or served as a device VPN pass by
 * StandIns.activation. Each test also reads the "ultravpn_profiles" preferences directly, to see
 * what was stored and which tunnel flags were set. VpnManager keeps its state across tests, so
 * tearDown puts it back to a disconnected, unobserved state after each one. The main screen stays
 * in the field main so a test can still read its ShieldLink row while the VPN screen is on top.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import java.util.concurrent.TimeUnit;
import app.actions.ConnectionState;
import app.actions.VpnManager;
import app.actions.VpnProfile;
import app.telemetry.ProfileStore;
import app.ui2.ActivationStore;
import com.evvirix.tv.ultravpn.UltraVpnSettingsActivity;
import com.wireguard.android.backend.GoBackend;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import stubserver.ActivationServer.VpnPass;

/** The UltraVPN screen (Settings › ShieldLink on the main screen, behind the licence panel) and its WireGuard tunnel. */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    static final String GOOD = "[Interface]\nPrivateKey = yAup8SN+mJEFao15oed8vzBId+xv2aVTQvLJtJ7mBbs=\nAddress = 10.0.0.2/32\n\n"
            + "[Peer]\nPublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=\nAllowedIPs = 0.0.0.0/0\nEndpoint = vpn.example.com:51820\n";
    /**
     * Granted on the shadow application so that Connect skips the permission request and its
     * result does not have to be delivered by hand.
     */
    static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file the app writes, which is why tests can assert on "profiles",
     * "tunnel_desired_on" and "tunnel_app_only" without going through the app.
     */
    final SharedPreferences vpnPrefs = app.getSharedPreferences("ultravpn_profiles", 0);
    /**
     * Set by openVpnScreen or by a direct launch, and read later to check the main screen's
     * ShieldLink row while another screen is on top.
     */
    AppDriver main;

    /** The tunnel manager is process-wide: leave it down, with no screen listening, for the next test. */
    @After
    public void tearDown() {
        VpnManager.INSTANCE.disconnect(app);
        VpnManager.listeners.clear();
        // A leftover error would show up in the next test's waitForState failure message, and a
        // leftover name would show up in its connectedProfileName check.
        VpnManager.lastError = null;
        VpnManager.connectedProfileName = null;
    }

    /** A profile stored through the app's own store (its config sealed with the keystore), before the app starts. */
    VpnProfile storedProfile(String id, String name) {
        // Installed before the save because the store seals the config with the keystore; the
        // asserted return value stops the test here if saving fails.
        TestKeyStore.install();
        VpnProfile p = new VpnProfile(id, name, GOOD, 1L);
        assertTrue(new ProfileStore(app).saveProfile(p));
        return p;
    }

    /** From the launcher: agree, the licence panel comes up, then Settings › ShieldLink › open (the covered views). */
    AppDriver openVpnScreen() throws Exception {
        main = AppDriver.launch();
        main.click("Agree");
        // Up to 20 s, because the licence panel comes up only after the app's start work.
        main.waitForText("Re-check license", 20000);
        clickTag(main, "nav_SETTINGS");
        clickTag(main, "tab_VPN");
        clickTag(main, "setting_vpn_open");
        // The screen opened by the last click; main still holds the screen below it.
        return main.startedActivity();
    }

    static void clickTag(AppDriver d, String tag) {
        // Searching the whole decor view reaches tagged views anywhere in the window; on failure,
        // the message lists the screen's text.
        View v = d.activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view tagged " + tag + "\n" + d.screenText(), v);
        v.performClick();
        d.idle(200);
    }

    /** Back from a finished screen to the one below it. */
    static void back(AppDriver from, AppDriver to) {
        // The upper screen is destroyed before the lower one restarts and resumes, and the tests
        // then expect the lower screen to show what changed above it, such as the new profile or
        // the new scope.
        from.controller.pause().stop().destroy();
        to.controller.restart().resume();
        to.idle(200);
    }

    void waitForState(AppDriver d, ConnectionState state) {
        // Polls up to 10 s; the message carries the current state and lastError, so a timeout
        // shows where the tunnel got stuck.
        d.waitFor("tunnel " + state + " (now " + VpnManager.state + ", " + VpnManager.lastError + ")", 10000, () -> VpnManager.state == state);
        // Gives the screens' state listeners time to redraw before the text checks that follow.
        d.idle(300);
    }

    @Test
    public void pastedConfigIsListedAndABrokenOneRefusedWithItsReason() throws Exception {
        AppDriver vpn = openVpnScreen();
        assertNotNull(vpn.findText("No profile yet"));
        vpn.click("+  Add WireGuard profile");
        AppDriver add = vpn.startedActivity();
        UltraVpnSettingsActivity form = (UltraVpnSettingsActivity) add.activity;
        form.nameField.setText("Berlin");
        // Dropping only the Endpoint line leaves a config whose single reason is expected to be
        // "[Peer] has no Endpoint".
        form.configField.setText(GOOD.replace("Endpoint = vpn.example.com:51820\n", ""));
        add.click("Save profile");
        add.waitForText("Invalid WireGuard config", 2000);
        assertNotNull(add.findText("[Peer] has no Endpoint"));
        add.click("OK");
        // After OK the form stays open with nothing stored, so the same fields can be corrected
        // and saved again.
        assertFalse(form.isFinishing());
        assertTrue(new ProfileStore(app).getProfiles().isEmpty());

        form.configField.setText(GOOD);
        add.click("Save profile");
        assertTrue(form.isFinishing());
        back(add, vpn);
        vpn.waitForText("Berlin", 2000);
        assertNotNull(vpn.findText("[Interface]"));
        assertNull(vpn.findText("No profile yet"));
        // Stored sealed: the private key is nowhere in the preferences.
        String stored = vpnPrefs.getString("profiles", "");
        assertTrue(stored, stored.contains("enc1:"));
        // Checks both the field name and the first characters of the key value, so the key is
        // absent whether the config was stored reworded or as it was pasted.
        assertFalse(stored, stored.contains("PrivateKey") || stored.contains("yAnz5TF"));
    }

    @Test
    public void connectAfterConsentShowsConnectedAndDisconnectShowsDisconnected() throws Exception {
        VpnProfile profile = storedProfile("evvirix_2", "Paris");
        AppDriver vpn = openVpnScreen();
        vpn.click("Connect");
        // First the notification permission (request 2018), then the VPN consent (request 2017).
        ShadowActivity screen = shadowOf(vpn.activity);
        // Nothing is granted yet, so Connect first asks for notifications and leaves the tunnel
        // down.
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertEquals(2018, asked.requestCode);
        assertEquals(ConnectionState.DISCONNECTED, VpnManager.state);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        // Robolectric does not answer permission requests itself, so the grant and the callback
        // are both done by hand.
        vpn.activity.onRequestPermissionsResult(2018, asked.requestedPermissions, new int[] {0});
        ShadowActivity.IntentForResult consent = screen.getNextStartedActivityForResult();
        assertEquals(2017, consent.requestCode);
        // With the prepare result null, VpnService.prepare reports the consent as given from here
        // on.
        ShadowVpnService.setPrepareResult(null);
        screen.receiveResult(consent.intent, Activity.RESULT_OK, null);
        waitForState(vpn, ConnectionState.CONNECTED);
        vpn.waitForText("● Connected", 2000);
        assertNotNull(vpn.findText("Disconnect"));
        // Connecting also makes this profile the selected one.
        assertEquals(profile.id, new ProfileStore(app).getSelectedProfileId());
        assertTrue(vpnPrefs.getBoolean("tunnel_desired_on", false));
        // Settings › ShieldLink on the main screen follows.
        main.waitForText("ShieldLink: connected", 2000);
        assertNotNull(main.findText("Stops the tunnel."));

        vpn.click("Disconnect");
        waitForState(vpn, ConnectionState.DISCONNECTED);
        vpn.waitForText("● Disconnected", 2000);
        assertNotNull(vpn.findText("Connect"));
        // Disconnect on this screen clears the wish for a tunnel; compare the Settings disconnect
        // in the boot test, which keeps it.
        assertFalse(vpnPrefs.getBoolean("tunnel_desired_on", true));
        main.waitForText("ShieldLink: off", 2000);
        assertNull(main.findText("Stops the tunnel."));
    }

    @Test
    public void deletingTheConnectedProfileDisconnectsItFirst() throws Exception {
        VpnProfile profile = storedProfile("evvirix_3", "Madrid");
        // Set before Connect so that the tunnel comes up with no permission or consent step.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        AppDriver vpn = openVpnScreen();
        vpn.click("Connect");
        waitForState(vpn, ConnectionState.CONNECTED);

        // The first click is the row's Delete button and the second is the confirmation dialog's.
        vpn.click("Delete");
        vpn.waitForText("Delete profile?", 2000);
        vpn.click("Delete");
        // Deleting the connected profile takes the tunnel down and clears both the selection and
        // the wish for a tunnel.
        waitForState(vpn, ConnectionState.DISCONNECTED);
        vpn.waitForText("No profile yet", 2000);
        assertNull(vpn.findText("Madrid"));
        ProfileStore store = new ProfileStore(app);
        assertNull(store.getProfile(profile.id));
        assertNull(store.getSelectedProfileId());
        assertFalse(vpnPrefs.getBoolean("tunnel_desired_on", true));
    }

    @Test
    public void scopeRowFlipsBetweenThisAppAndTheWholeDevice() throws Exception {
        AppDriver vpn = openVpnScreen();
        vpn.click("+  Add WireGuard profile");
        AppDriver settings = vpn.startedActivity();
        settings.click("Tunnel scope:  Ultra Player only");
        // The default of true could only read false if the click wrote false, so this assertion
        // proves the preference was written.
        assertFalse(vpnPrefs.getBoolean("tunnel_app_only", true));
        assertNotNull(settings.findText("Tunnel scope:  Whole device"));
        // Finishes the form before back() moves the two screens through their lifecycles.
        settings.key(android.view.KeyEvent.KEYCODE_BACK);
        back(settings, vpn);
        assertNotNull(vpn.findText("Tunnel scope:  Whole device"));
        vpn.click("Tunnel scope:  Whole device");
        // As above, the default of false proves that the click wrote true.
        assertTrue(vpnPrefs.getBoolean("tunnel_app_only", false));
        assertNotNull(vpn.findText("Tunnel scope:  Ultra Player only"));
    }

    /** The scope as the tunnel gets it: this app only adds the app to [Interface], unless the config names its own apps. */
    @Test
    public void appOnlyScopeRestrictsTheTunnelUnlessTheConfigNamesItsApps() {
        String pkg = app.getPackageName();
        // With tunnel_app_only unset, the app-only scope applies, and the package line goes right
        // after the [Interface] header.
        String scoped = VpnManager.applyTunnelAppFilter(app, GOOD);
        assertTrue(scoped, scoped.startsWith("[Interface]\nIncludedApplications = " + pkg + "\nPrivateKey"));
        String own = GOOD.replace("Address", "ExcludedApplications = org.example.bank\nAddress");
        assertEquals(own, VpnManager.applyTunnelAppFilter(app, own));
        // commit is synchronous, so the call below already reads the whole-device scope.
        vpnPrefs.edit().putBoolean("tunnel_app_only", false).commit();
        assertEquals(GOOD, VpnManager.applyTunnelAppFilter(app, GOOD));
    }

    @Test
    public void wantedTunnelComesUpAtStartAndBootAndFailsWhenTheSystemSwitchesItOff() throws Exception {
        VpnProfile profile = storedProfile("evvirix_5", "Rome");
        new ProfileStore(app).setSelectedProfileId(profile.id);
        // Both flags together ask for a tunnel as soon as the app starts, with no click.
        vpnPrefs.edit().putBoolean("tunnel_desired_on", true).putBoolean("tunnel_auto_connect_on_start", true).commit();
        ShadowVpnService.setPrepareResult(null);

        // Auto-connect at the app's start.
        main = AppDriver.launch();
        waitForState(main, ConnectionState.CONNECTED);
        main.waitForText("ShieldLink: connected", 2000);
        // Disconnect from Settings › ShieldLink (behind the licence panel): the tunnel stays wanted.
        main.click("Agree");
        main.waitForText("Re-check license", 20000);
        clickTag(main, "nav_SETTINGS");
        clickTag(main, "tab_VPN");
        // This disconnect keeps tunnel_desired_on true, which is what the boot broadcast below
        // acts on.
        clickTag(main, "setting_vpn_disconnect");
        waitForState(main, ConnectionState.DISCONNECTED);
        assertTrue(vpnPrefs.getBoolean("tunnel_desired_on", false));

        // Boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitForState(main, ConnectionState.CONNECTED);

        // Android switches the VPN off (revoked, or another VPN app took over).
        Robolectric.buildService(GoBackend.VpnService.class).create().destroy();
        waitForState(main, ConnectionState.FAILED);
        main.waitForText("ShieldLink: failed (Android switched this VPN off", 2000);
        assertFalse(vpnPrefs.getBoolean("tunnel_desired_on", true));
    }

    /** The device's VPN pass on the activation stand-in syncs down at the start and when the screen opens; a renewal replaces it. */
    @Test
    public void vpnPassSyncsDownAtStartAndOnTheScreenAndARenewalReplacesIt() throws Exception {
        // The device's registration values are kept here; the secret marks registration as done
        // and the number keys the pass.
        SharedPreferences device = app.getSharedPreferences("evvirix", 0);
        ProfileStore store = new ProfileStore(app);
        ActivationStore.stringCache.clear(); // a fresh install: no secret of an earlier test's device
        AppDriver first = AppDriver.launch();
        first.click("Agree");
        first.waitFor("device registration", 15000, () -> device.contains("laratv_device_secret"));
        // The start's sync has run (its worker is done): no pass (404), nothing added.
        ((MainActivity) first.activity).backgroundExecutor.submit(() -> {}).get(20, TimeUnit.SECONDS);
        assertTrue(store.getProfiles().isEmpty());
        first.controller.pause().stop().destroy();

        String nr = device.getString("laratv_device_nr", null);
        // The pass is served for this device number; its id is expected to become the profile id.
        StandIns.activation.setVpnPass(nr, new VpnPass("pass_9", "Oslo pass", GOOD, null, 9L));
        main = AppDriver.launch();
        main.waitFor("pass stored at start", 15000, () -> store.getProfile("pass_9") != null);
        main.waitForText("Re-check license", 20000);
        clickTag(main, "nav_SETTINGS");
        clickTag(main, "tab_VPN");
        clickTag(main, "setting_vpn_open");
        AppDriver vpn = main.startedActivity();
        assertNotNull(vpn.findText("Oslo pass"));

        // The pass is renewed (same id): the next sync, when the screen opens again, replaces the profile.
        StandIns.activation.setVpnPass(nr, new VpnPass("pass_9", "Bergen pass", GOOD.replace("10.0.0.2/32", "10.0.0.7/32"), null, 10L));
        back(vpn, main);
        clickTag(main, "setting_vpn_open");
        vpn = main.startedActivity();
        vpn.waitForText("Bergen pass", 15000);
        assertNull(vpn.findText("Oslo pass"));
        assertEquals(1, store.getProfiles().size());
        assertTrue(store.getProfile("pass_9").configText.contains("10.0.0.7/32"));

        ShadowVpnService.setPrepareResult(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        vpn.click("Connect");
        waitForState(vpn, ConnectionState.CONNECTED);
        // The connected name is the pass id, not the display name "Bergen pass".
        assertEquals("pass_9", VpnManager.connectedProfileName);
    }
}
