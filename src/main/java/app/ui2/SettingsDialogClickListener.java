/*
 * Dialog click handler with two modes, fixed by which constructor is used. The one-argument form
 * turns parental control off. The form taking an int array stores a buffer length picked from
 * SettingsHelper.bufferSecondsOptions. Both modes write to the same named shared preferences,
 * refresh MainActivity and show a toast.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evvirix.tv.MainActivity;
import kotlin.collections.ArraysKt;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The options argument is not stored; onClick reads SettingsHelper.bufferSecondsOptions.
     */
    public SettingsDialogClickListener(int[] options, MainActivity mainActivity) {
        this.kind = 1;
        this.activity = mainActivity;
    }

    public SettingsDialogClickListener(MainActivity mainActivity) {
        this.kind = 0;
        this.activity = mainActivity;
    }

    public final int kind;
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = activity;
                r4.f_2.e(mainActivity, "context");
                // which is not read in this mode.
                SharedPreferences.Editor editorEdit = mainActivity.getApplicationContext().getSharedPreferences("evvirix", 0).edit();
                // Removing the hash and salt together leaves no stored PIN. The locked groups and
                // the hide flag are removed too, so turning parental control on again starts from
                // nothing.
                editorEdit.remove("parental_pin_hash");
                editorEdit.remove("parental_pin_salt");
                editorEdit.remove("parental_locked_groups");
                editorEdit.remove("parental_hide_locked");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. The static state below is reset directly, so the UI does not depend
                // on that write.
                editorEdit.apply();
                UiUtils.parentalLocked = false;
                UiUtils.parentalFailures = 0;
                // parentalEpoch is only ever incremented here, so each disable yields a new value.
                UiUtils.parentalEpoch++;
                mainActivity.applyLayoutMode();
                Toast.makeText(mainActivity, "Parental control is off", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                int[] options = SettingsHelper.bufferSecondsOptions;
                MainActivity mainActivity = activity;
                // which indexes bufferSecondsOptions, so an index past its end throws
                // ArrayIndexOutOfBoundsException.
                int seconds = options[which];
                r4.f_2.e(mainActivity, "context");
                // Stores 20 unless the chosen value is one of the options. The toast still shows the
                // chosen value.
                int storedSeconds = ArraysKt.contains(options, seconds) ? seconds : 20;
                mainActivity.getSharedPreferences("evvirix", 0).edit().putInt("buffer_seconds", storedSeconds).apply();
                // The preview player is reset after the new value is queued. The screen then
                // refreshes and focus is restored.
                mainActivity.previewPlayer.reset();
                mainActivity.refreshAndRestoreFocus();
                Toast.makeText(mainActivity, "Buffer set to " + seconds + "s", Toast.LENGTH_SHORT).show();
                // Only this mode dismisses the dialog itself; mode 0 never calls dismiss.
                dialog.dismiss();
                break;
            }
        }
    }
}
