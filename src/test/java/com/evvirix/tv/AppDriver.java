package com.evvirix.tv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a user does: the launcher's intent, then keys and clicks on what the screen shows. */
final class AppDriver {
    final ActivityController<? extends Activity> controller;
    final Activity activity;

    private AppDriver(ActivityController<? extends Activity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the stand-ins, then the app from its launcher intent (Application, then MainActivity). */
    static AppDriver launch() throws Exception {
        StandIns.start();
        TestKeyStore.install();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        AppDriver d = new AppDriver(Robolectric.buildActivity(cls, launch).setup());
        d.idle(300);
        return d;
    }

    /** Runs the main looper for the given time, in steps, letting background threads work meanwhile. */
    void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds (background work such as HTTP calls), or fails after the timeout. */
    void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "\n" + screenText());
            idle(100);
        }
    }

    void waitForText(String text, long timeoutMs) {
        waitFor("\"" + text + "\"", timeoutMs, () -> findText(text) != null);
    }

    /** The windows on screen: the activity's, then the dialogs shown over it. */
    List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    /** The last shown view whose text contains the given text (dialogs before the activity). */
    View findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    void click(String text) {
        View v = findText(text);
        if (v == null) fail("no \"" + text + "\" on screen\n" + screenText());
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.hasOnClickListeners()) target = v;
        target.performClick();
        idle(200);
    }

    /** The activity this one started, brought up as Android does (this one paused and stopped first), to drive in turn. */
    AppDriver startedActivity() throws Exception {
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started\n" + screenText(), intent);
        controller.pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        AppDriver d = new AppDriver(Robolectric.buildActivity(cls, intent).setup());
        d.idle(200);
        return d;
    }

    /** Presses and releases a key, delivered to the window on top. */
    void key(int keyCode) {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        if (roots.size() == 1) {
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
        } else {
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
        }
        idle(200);
    }

    /** Every text on screen, one per line (for failure messages). */
    String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
