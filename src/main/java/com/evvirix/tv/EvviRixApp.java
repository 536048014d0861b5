/*
 * Sets up process-wide state at startup: it logs and removes a crash record left by the previous
 * run, installs a crash handler for this run, and stops unless the origin uses HTTPS. It then
 * installs a default cookie store, registers an activity tracker once and gives the VPN backend
 * its always-on callback.
 */
package com.evvirix.tv;

import android.app.Application;
import android.content.Context;
import android.support.v4.media.session.a_2;
import android.util.Log;

import com.wireguard.android.backend.GoBackend;

import app.ui2.ActivityTracker;
import app.ui2.CrashLogHandler;
import app.ui2.InsecureTls;
import app.ui2.UiUtils;
import kotlin.text.StringsKt;
import app.actions.DispatchingCallback;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Application entry point: crash logging, cookie handling and the always-on VPN callback.
 */
public final class EvviRixApp extends Application {
  public static final int DEBUG_FLAG = 0;
  @Override public final void onCreate() {
    super.onCreate();
    // Surface the previous run's uncaught crash (if any), then arm a handler for the next run.
    File crashFile = new File(getCacheDir(), "last-crash.txt");
    if (crashFile.exists()) {
      try {
        Log.e("LastCrash", "Previous run crashed:\n".concat(a_2.d0(crashFile)));
        // The file is deleted once it has been logged, so each crash is reported only once; any
        // failure here is swallowed and startup goes on.
        crashFile.delete();
      } catch (Throwable ignore) {}
    }
    // The old handler is read before it is replaced, then passed to CrashLogHandler together with
    // the crash file checked above.
    final Thread.UncaughtExceptionHandler prevHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this, prevHandler, crashFile));

    // The prefix test is case-sensitive; an origin without the HTTPS prefix stops startup with
    // IllegalStateException.
    if (!StringsKt.startsWith("https://media-portal.example", "https://", false)) {
      throw new IllegalStateException(
          "Release build points at a cleartext StreamBox origin: https://media-portal.example");
    }

    CookieManager cm = new CookieManager();
    // Cookies are accepted only from the server that set them, and as the process default this one
    // store is shared by HttpURLConnection requests.
    cm.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    CookieHandler.setDefault(cm);

    InsecureTls.applyFromPrefs(this);
    // Register the activity lifecycle tracker only once.
    if (!UiUtils.lifecycleRegistered) {
      // The static flag outlives this object, so the tracker is registered at most once per
      // process.
      UiUtils.lifecycleRegistered = true;
      registerActivityLifecycleCallbacks(new ActivityTracker());
    }
    Context app2 = getApplicationContext();
    GoBackend.setAlwaysOnCallback(
        new DispatchingCallback(0, app2));
  }
}
