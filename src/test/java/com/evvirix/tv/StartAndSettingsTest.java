package com.evvirix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import app.ui2.CrashLogHandler;
import app.ui2.InsecureTls;
import app.ui2.NavSection;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4 (app start, boot start, disclaimer, main screen) and issue 10 (settings, speed test, app update). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest {

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the tests read and write the same preferences file the
        // app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("evvirix", 0);
    }

    /** Clicks through the disclaimer; the licence panel then covers the main screen. */
    private static AppDriver launchAgreed() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("Agree");
        app.waitForText("Re-check license", 10000);
        return app;
    }

    /** A user's OK key on a view of the (covered) main screen, found by its tag. */
    private static void press(AppDriver app, String tag) {
        View v = app.activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view " + tag + "\n" + app.screenText(), v);
        // Down and up are sent straight to the view, so it gets the key even while the licence
        // panel covers the main screen and takes focus.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Gives the app 300 ms to act on the key before the next step looks at the screen.
        app.idle(300);
    }

    private static void openSettingsTab(AppDriver app, String tab) {
        press(app, "nav_SETTINGS");
        // Tab views are tagged "tab_" plus the name, so "PLAYBACK" reaches the view tagged
        // tab_PLAYBACK.
        press(app, "tab_" + tab);
    }

    // ---- Issue 4 -------------------------------------------------------------------------------

    @Test
    public void startLogsThePreviousCrashAndArmsTheHandlerForTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's start has already installed the handler, so this only checks its type.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashLogHandler);
        File crashFile = new File(app.getCacheDir(), "last-crash.txt");
        // Deleted first so the file holds only this test's two crashes.
        crashFile.delete();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("t4 first boom"));
        // A second crash must be appended after the first rather than replace it, which the
        // contains check on both messages proves.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("t4 boom in the last run"));
        String log = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
        assertTrue("each crash is appended", log.contains("t4 first boom") && log.contains("t4 boom in the last run"));
        ShadowLog.clear();
        // Calling onCreate again acts as the next run's start, which should log the last crash
        // under the tag LastCrash.
        app.onCreate(); // the next run's start
        boolean logged = ShadowLog.getLogsForTag("LastCrash").stream().anyMatch(l -> l.msg.contains("t4 boom in the last run"));
        assertTrue("previous crash not logged", logged);
    }

    @Test
    public void bootCompletedStartsTheAppOnlyWithBootStartOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The broadcast is delivered on the main looper, so it is idled before checking for a
        // started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // commit writes synchronously, so the flag is set before the second broadcast is handled.
        prefs().edit().putBoolean("boot_start_enabled", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("boot start did not start the app", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void agreeingStoresConsentAndTheHomeSectionsAnswerKeys() throws Exception {
        AppDriver app = launchAgreed();
        assertTrue(prefs().getBoolean("disclaimer_accepted", false));
        MainActivity main = (MainActivity) app.activity;
        for (String label : new String[] {"Home", "Live TV", "Movies", "Series", "Settings"}) assertNotNull(label, app.findText(label));
        press(app, "nav_SETTINGS");
        assertEquals(NavSection.SETTINGS, main.currentScreen);
        assertNotNull(app.findText("Speed test"));
        press(app, "nav_MOVIES");
        assertEquals(NavSection.MOVIES, main.currentScreen);
        // From Movies, back returns to Home and must not finish the activity.
        app.key(KeyEvent.KEYCODE_BACK); // back goes Home first
        assertEquals(NavSection.HOME, main.currentScreen);
        assertFalse(main.isFinishing());
        // The next start goes straight to the app: no disclaimer again.
        AppDriver again = AppDriver.launch();
        again.waitForText("Re-check license", 10000);
        assertNull(again.findText("Disagree"));
    }

    @Test
    public void disagreeingLeadsToCloseAppWhichClosesIt() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("Disagree");
        app.click("Yes");
        // Refusing and confirming with Yes leads to a screen whose only way on is Close app, and
        // consent stays unset.
        app.waitForText("Close app", 3000);
        app.click("Close app");
        assertTrue(app.activity.isFinishing());
        assertFalse(prefs().getBoolean("disclaimer_accepted", false));
    }

    // ---- Issue 10 ------------------------------------------------------------------------------

    @Test
    public void settingsTogglesShowWriteAndSurviveARestart() throws Exception {
        // Two favorites and one history entry are seeded so the Data tab has something to show and
        // to clear.
        prefs().edit().putStringSet("favorites", new HashSet<>(Arrays.asList("a", "b")))
                .putString("watch_history", "[\"a\"]").commit();
        AppDriver app = launchAgreed();
        openSettingsTab(app, "PLAYBACK");
        for (String row : new String[] {"Video decoder: hardware", "Player engine: ExoPlayer", "Tunneled playback: OFF", "Allow insecure certificates: OFF"}) {
            // Each click flips the row, so every setting listed ends up in its other state.
            app.click(row);
        }
        app.click("Stream buffer: 20 seconds");
        AlertDialog buffer = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the sixth choice; the test checks only that the new value is positive and not the
        // 20 it had, then reuses it to find the row after the relaunch.
        shadowOf(buffer).clickOnItem(5);
        app.idle(200);
        int chosen = prefs().getInt("buffer_seconds", -1);
        assertTrue("buffer " + chosen, chosen != 20 && chosen > 0);
        openSettingsTab(app, "SYSTEM");
        app.click("Start on boot: OFF");
        app.click("Developer mode: OFF");
        openSettingsTab(app, "DATA");
        app.waitForText("2 favorites", 2000);
        app.click("Clear favorites");
        app.click("Clear history");
        assertTrue(prefs().getBoolean("force_sw_decoder", false));
        assertTrue(prefs().getBoolean("video_engine_vlc", false));
        assertTrue(prefs().getBoolean("tunneling_enabled", false));
        assertTrue(prefs().getBoolean("boot_start_enabled", false));
        assertTrue(prefs().getBoolean("developer_mode", false));
        // InsecureTls reads the same flag the settings row wrote.
        assertTrue(InsecureTls.isEnabled(app.activity));
        // Provider connections skip the checks; the app's own host keeps them.
        javax.net.ssl.HttpsURLConnection provider = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://127.0.0.5/").openConnection();
        javax.net.ssl.HttpsURLConnection own = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://player.example/").openConnection();
        // With the flag on, configure sets a trust-all hostname verifier only for provider hosts
        // and leaves the app's own host with its default checks.
        InsecureTls.configure(provider);
        InsecureTls.configure(own);
        assertTrue(provider.getHostnameVerifier() instanceof app.ui2.TrustAllHostnameVerifier);
        assertFalse(own.getHostnameVerifier() instanceof app.ui2.TrustAllHostnameVerifier);
        assertTrue(prefs().getStringSet("favorites", null).isEmpty());
        // Clearing history stores an empty JSON array rather than removing the key.
        assertEquals("[]", prefs().getString("watch_history", null));

        // Destroying before a second launch makes every row below come from stored preferences.
        app.controller.pause().stop().destroy();
        AppDriver again = AppDriver.launch();
        again.waitForText("Re-check license", 10000);
        openSettingsTab(again, "PLAYBACK");
        for (String row : new String[] {"Video decoder: software", "Player engine: VLC", "Stream buffer: " + chosen + " seconds",
                "Tunneled playback: ON", "Allow insecure certificates: ON"}) {
            assertNotNull(row + "\n" + again.screenText(), again.findText(row));
        }
        openSettingsTab(again, "SYSTEM");
        assertNotNull(again.findText("Start on boot: ON"));
        assertNotNull(again.findText("Developer mode: ON"));
        openSettingsTab(again, "DATA");
        assertNotNull(again.findText("0 favorites"));
        openSettingsTab(again, "PLAYBACK");
        // Turns the insecure setting off again, since the preference outlives this test.
        again.click("Allow insecure certificates: ON"); // leave no insecure TLS behind for other tests
    }

    @Test
    public void speedTestMeasuresThreePhasesAndShowsItsErrorWhenTheServerIsGone() throws Exception {
        AppDriver app = launchAgreed();
        openSettingsTab(app, "SPEEDTEST");
        int heads = StandIns.speed.headRequests.get();
        int downs = StandIns.speed.downloads.size();
        int ups = StandIns.speed.uploads.size();
        app.click("Run speed test");
        app.waitForText("Last result", 60000);
        assertTrue(StandIns.speed.headRequests.get() > heads);
        assertTrue(StandIns.speed.downloads.size() > downs);
        assertTrue(StandIns.speed.uploads.size() > ups);
        for (String line : new String[] {"Latency:", "Download:", "Upload:"}) assertNotNull(line, app.findText(line));
        // With the server stopped, a second run must end with an error that is both stored and
        // shown.
        StandIns.speed.stop();
        try {
            app.click("Run speed test");
            // Waits for both an error and the end of the run, so the check below cannot see a
            // half-finished state.
            app.waitFor("speed test error", 60000, () -> ((MainActivity) app.activity).speedTestError != null && !((MainActivity) app.activity).speedTestRunning);
            String error = ((MainActivity) app.activity).speedTestError;
            assertNotNull("error not shown: " + error, app.findText(error));
        } finally {
            // Starts the same server object again so later tests find it running.
            StandIns.speed.start();
        }
    }

    @Test
    public void requiredUpdateBlocksAndUpdateDownloadsAndStartsTheInstaller() throws Exception {
        // Does nothing when this sandbox's servers are already running, then publishes the update
        // before the app starts its version check.
        StandIns.start();
        StandIns.updates.publish(9999, "99.9", "t4 required", 9999, "t4-apk-bytes".getBytes(StandardCharsets.UTF_8));
        try {
            // Lets the app start the package installer, which the install intent below needs.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            AppDriver app = AppDriver.launch();
            app.click("Agree");
            app.waitForText("Update required", 15000);
            assertNotNull(app.findText("Exit"));
            app.click("Update");
            // The intent is only peeked while waiting, then taken with getNextStartedActivity once
            // it has appeared.
            app.waitFor("install intent", 20000, () -> {
                Intent i = shadowOf(app.activity).peekNextStartedActivity();
                return i != null && Intent.ACTION_VIEW.equals(i.getAction());
            });
            Intent install = shadowOf(app.activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            Uri uri = install.getData();
            assertNotNull(uri);
            assertTrue(StandIns.updates.downloads.size() > 0);
        } finally {
            // Removes the published update so later tests see none.
            StandIns.updates.unpublish();
        }
    }

    /**
     * The optional card waits while a licence panel is up; on a TV (leanback) the app shows no trial panel (its own
     * rule), so the card shows. Later dismisses it for that code; the manual check in Settings still reports it.
     */
    @Test
    public void optionalUpdateShowsOnATvIsDismissedForItsCodeAndTheManualCheckReportsIt() throws Exception {
        // The TV feature must be set before launch for the app to show the update card without a
        // trial panel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        StandIns.start();
        StandIns.updates.publish(9998, "99.8", "t4 optional", 1, "t4-apk-optional".getBytes(StandardCharsets.UTF_8));
        try {
            AppDriver app = AppDriver.launch();
            app.click("Agree");
            app.waitForText("Update available", 15000);
            app.click("Later");
            app.idle(500);
            assertNull(app.findText("Update available"));
            // Later stores the published code, here 9998, so this version is not offered again by
            // the card.
            assertEquals(9998, prefs().getInt("update_card_dismissed_code", 0));
            int checks = StandIns.updates.versionChecks.size();
            AppDriver again = AppDriver.launch();
            // Waits until the relaunched app has asked for the version again, then allows 2.5 s
            // for a card that must not appear.
            again.waitFor("version check", 10000, () -> StandIns.updates.versionChecks.size() > checks);
            again.idle(2500);
            assertNull(again.findText("Update available"));
            openSettingsTab(again, "SYSTEM");
            again.click("Check for updates");
            // The manual check reports the dismissed version in a toast and does not show the
            // blocking screen.
            again.waitFor("update toast", 10000, () -> "Update to 99.8 is available.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(again.findText("Update required"));
        } finally {
            StandIns.updates.unpublish();
        }
    }
}
