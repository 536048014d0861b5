/*
 * Function0 that flips one boolean preference in the "evvirix" store, chosen by which constructor
 * built it. The (activity, value) form sets mode 0 for the parental hide-locked flag; the (value,
 * activity) form sets mode 1 for developer mode. Each path that writes a flag then refreshes the
 * activity, and invoke always returns Unit.
 */
package app.ui2;

import android.widget.Toast;

import com.evvirix.tv.MainActivity;
import kotlin.Unit;

public final class SettingToggleTask implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MainActivity activity;
    public final boolean value;

    public SettingToggleTask(MainActivity activity, boolean value) {
        this.mode = 0;
        this.activity = activity;
        this.value = value;
    }

    public SettingToggleTask(boolean value, MainActivity activity) {
        this.mode = 1;
        this.value = value;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                // value is the current state, so the stored flag is its negation; for example
                // value true writes false.
                boolean newHide = !this.value;
                r4.f_2.e(activity, "context");
                activity.getApplicationContext().getSharedPreferences("evvirix", 0).edit()
                        .putBoolean("parental_hide_locked", newHide).apply();
                // Incremented after the preference write and before refreshAndRestoreFocus, so the
                // refresh runs with the new epoch.
                UiUtils.parentalEpoch++;
                activity.refreshAndRestoreFocus();
                break;
            }
            default: {
                boolean current = this.value;
                MainActivity activity = this.activity;
                // When value is true only a toast is shown and nothing is written; otherwise the
                // toggle reads the stored flag itself rather than using value.
                if (current) {
                    Toast.makeText(activity, "Developer mode is always on in a debug build.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    r4.f_2.e(activity, "context");
                    boolean enabled = activity.getSharedPreferences("evvirix", 0).getBoolean("developer_mode", false);
                    activity.getSharedPreferences("evvirix", 0).edit()
                            .putBoolean("developer_mode", !enabled).apply();
                    activity.refreshAndRestoreFocus();
                    // The message reflects the newly written state, the negation of the value read
                    // just before.
                    Toast.makeText(activity, !enabled ? "Developer mode ON" : "Developer mode OFF",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
