package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.callbacks.CategorySelectListener;
import app.catalog.CategoryCount;

import com.evvirix.tv.MainActivity;

/** Deferred MainActivity action: opening a category (behind the parental PIN when it is locked), or
 *  toggling start on boot. */
public final class MainActivityAction2 implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MainActivity activity;
    public final boolean flag;
    public final Object argument;

    public MainActivityAction2(MainActivity mainActivity, boolean openScreen, Intent intent) {
        this.mode = 1;
        this.activity = mainActivity;
        this.flag = openScreen;
        this.argument = intent;
    }

    public MainActivityAction2(boolean locked, MainActivity mainActivity, CategoryCount category) {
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
                int i2 = MainActivity.INITIAL_INDEX;
                if (locked) {
                    ParentalControls.guardWithPin(mainActivity, "\"" + MainActivity.stripVodPrefix(category.categoryName) + "\" is locked. Enter the parental PIN to open it.", new CategorySelectListener(mainActivity, category, 8));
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
        SharedPreferences preferences = mainActivity2.getSharedPreferences("evvirix", 0);
        boolean bootStartEnabled = preferences.getBoolean("boot_start_enabled", false);
        mainActivity2.getSharedPreferences("evvirix", 0).edit().putBoolean("boot_start_enabled", !bootStartEnabled).apply();
        mainActivity2.refreshAndRestoreFocus();
        Toast.makeText(mainActivity2, !bootStartEnabled ? "Start on boot ON" : "Start on boot OFF", 0).show();
        if (!bootStartEnabled && openScreen) {
            try {
                mainActivity2.startActivity(permissionIntent);
            } catch (Throwable e) {
                Toast.makeText(mainActivity2, "This TV has no screen for that permission — start on boot will still be attempted.", 1).show();
            }
        }
        return unit;
    }
}
