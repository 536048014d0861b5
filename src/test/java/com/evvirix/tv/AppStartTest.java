/*
 * Launches the app through the launcher intent and lets the looper run. It then renders the
 * activity window and any dialog still showing into a single 1280x720 PNG, with an indented text
 * outline of their views beside it. writeScreen is static and package-visible, so any test in the
 * package can write the same pair of files for its own windows.
 */
package com.evvirix.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher's intent under Robolectric, with the stand-ins running; writes the screen to target/start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentStartsTheAppAndShowsItsScreen() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvviRixApp);
        Activity activity = app.activity;
        app.idle(2000);
        View root = activity.getWindow().getDecorView();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is drawn, and only while it is still showing, so a dismissed
        // dialog never paints over the activity.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        writeScreen(new File("target/start"), root, top);
        // The decor view having any child shows a content view was set; the cast assumes the decor
        // view is a ViewGroup.
        assertTrue(((ViewGroup) root).getChildCount() > 0);
    }

    /** Draws the activity's window and the dialog over it (if any) to screen.png, and their view trees to view-tree.txt. */
    static void writeScreen(File dir, View... windows) throws Exception {
        dir.mkdirs();
        // Every window is measured at exactly this size and laid out at the origin, so later
        // entries of the array draw over earlier ones on the same canvas; pass the activity first
        // and the dialog after it.
        int w = 1280, h = 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder sb = new StringBuilder();
        for (View root : windows) {
            // Null entries are skipped, which lets callers pass an absent dialog as null.
            if (root == null) continue;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            root.draw(canvas);
            dump(root, 0, sb);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, "view-tree.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // GONE views are left out with their whole subtree, while INVISIBLE ones are listed but
        // marked. Each level indents two spaces: a TextView under a FrameLayout under the decor
        // view gets four spaces, its class name and its quoted text.
        if (v.getVisibility() == View.GONE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getVisibility() != View.VISIBLE) sb.append(" [invisible]");
        if (v.isFocused()) sb.append(" [focused]");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
