/*
 * Wraps one of two MainActivity actions in a Function0 so it can run later. The constructor used
 * sets mode, and invoke switches on it, reading flag and argument as the locked flag and category
 * in mode 0, or as the open-screen flag and intent in mode 1. Both paths return Unit.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.callbacks.BoundCallback;
import app.catalog.CategoryCount;

import com.evvirix.tv.MainActivity;

/** Deferred MainActivity action: opening a category (behind the parental PIN when it is locked), or
 *  toggling start on boot. */
public final class CategoryOrBootStartAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 for the category action, 1 for the boot-start toggle; any mode other than 0 takes the
     * toggle path.
     */
    public final int mode;
    public final MainActivity activity;
    public final boolean flag;
    /**
     * A CategoryCount in mode 0 and an Intent in mode 1; invoke casts it by mode.
     */
    public final Object argument;

    public CategoryOrBootStartAction(MainActivity mainActivity, boolean openScreen, Intent intent) {
        this.mode = 1;
        this.activity = mainActivity;
        this.flag = openScreen;
        this.argument = intent;
    }

    public CategoryOrBootStartAction(boolean locked, MainActivity mainActivity, CategoryCount category) {
        this.mode = 0;
        this.flag = locked;
        this.activity = mainActivity;
        this.argument = category;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (i) {
            case 0: {
                MainActivity mainActivity = this.activity;
                CategoryCount category = (CategoryCount) this.argument;
                boolean locked = this.flag;
                if (locked) {
                    // A locked category is not selected here; the group change is left to the
                    // callback handed to the PIN guard.
                    ParentalControls.guardWithPin(mainActivity, "\"" + MainActivity.stripVodPrefix(category.categoryName) + "\" is locked. Enter the parental PIN to open it.", new BoundCallback(mainActivity, category, 8));
                } else {
                    mainActivity.selectGroup(category.categoryName);
                }
                return unit;
            }
            default:
                break;
        }
        Intent permissionIntent = (Intent) this.argument;
        boolean openScreen = this.flag;
        MainActivity mainActivity2 = this.activity;
        r4.f_2.e(mainActivity2, "context");
        // Flip the start-on-boot preference; when turning it on, also open the given screen if asked to.
        SharedPreferences preferences = mainActivity2.getSharedPreferences("evvirix", Context.MODE_PRIVATE);
        // The old value, read before the write, decides both the new value and the toast. An unset
        // preference reads as false, so the first toggle stores true and shows ON.
        boolean bootStartEnabled = preferences.getBoolean("boot_start_enabled", false);
        mainActivity2.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit().putBoolean("boot_start_enabled", !bootStartEnabled).apply();
        // apply updates the in-memory preferences at once, so this redraw already sees the new
        // value.
        mainActivity2.refreshAndRestoreFocus();
        Toast.makeText(mainActivity2, !bootStartEnabled ? "Start on boot ON" : "Start on boot OFF", Toast.LENGTH_SHORT).show();
        if (!bootStartEnabled && openScreen) {
            try {
                mainActivity2.startActivity(permissionIntent);
            } catch (Throwable e) {
                Toast.makeText(mainActivity2, "This TV has no screen for that permission — start on boot will still be attempted.", Toast.LENGTH_LONG).show();
            }
        }
        return unit;
    }
}
