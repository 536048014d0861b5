/*
 * Gates actions behind a parental PIN and builds the parental settings rows. A PIN counts as set
 * when the parental_pin_hash stored in the evvirix preferences is non-blank. guardWithPin runs an
 * action at once unless a PIN is set and UiUtils.pinUnlocked is still false. In that case it first
 * opens the dialog built by showPinDialog. submitPin checks that an entry is four digits before
 * handing it to the caller's callback. addSettingsItems chooses its rows from whether parental
 * control is on and whether the PIN has been entered this session.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import app.core.CategoryInfo;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import app.shared.GroupPickerAction;
import app.text.StringUtils;

import com.evvirix.tv.MainActivity;
import com.evvirix.tv.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Set;

public abstract class ParentalControls {
    /**
     * Sets the order of the content kinds. addSettingsItems adds one locked-groups row per entry
     * and uses each id in that row's key, for example setting_parental_groups_live.
     */
    public static final List categories = CollectionsKt.listOf(new CategoryInfo[]{new CategoryInfo("live", "Live TV"), new CategoryInfo("movies", "Movies"), new CategoryInfo("series", "Series")});

    /**
     * reason becomes the message line of the PIN dialog.
     */
    public static final void guardWithPin(Activity activity, String reason, Function0 action) {
        String hash;
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(reason, "reason");
        // The assignment inside the condition reads the hash only while the session is locked. A
        // missing or blank hash means no PIN exists, so the action runs without asking. Otherwise
        // the action goes to PinEntryCallback instead of running here.
        if (!UiUtils.pinUnlocked && (hash = activity.getApplicationContext().getSharedPreferences("evvirix", 0).getString("parental_pin_hash", null)) != null && !StringUtils.isBlank(hash)) {
            showPinDialog(activity, "Enter parental PIN", reason, new PinEntryCallback(activity, action, 1));
        } else {
            action.invoke();
        }
    }

    /**
     * Accepts only exactly four characters, each one a digit. Any other entry shows "Enter 4
     * digits." and leaves the text as typed. A valid PIN goes to the callback together with the
     * dialog and an ErrorMessageBinder on the error line. When the callback returns false the
     * field is cleared for another try; when it returns true nothing more happens here.
     */
    public static final void submitPin(AlertDialog alertDialog, EditText editText, TextView textView, Function3 dialogCallback) {
        String string = editText.getText().toString();
        Intrinsics.checkNotNullParameter(string, "pin");
        if (string.length() == 4) {
            // only the digits 0-9 are accepted
            for (int index = 0; index < string.length(); index++) {
                char charAt = string.charAt(index);
                // ':' is the character right after '9', so this rejects anything outside '0' to
                // '9'. For example, "12a4" fails at index 2.
                if ('0' > charAt || charAt >= ':') {
                    textView.setText("Enter 4 digits.");
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Throws NullPointerException when no dialog was passed.
            Intrinsics.checkNotNull(alertDialog);
            if (!((Boolean) dialogCallback.invoke(string, alertDialog, new ErrorMessageBinder(textView)))) {
                editText.setText("");
                return;
            }
            return;
        }
        textView.setText("Enter 4 digits.");
        textView.setVisibility(View.VISIBLE);
    }

    public static final void showPinDialog(Activity activity, String title, String message, Function3 dialogCallback) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(UiUtils.dp(activity, 24), UiUtils.dp(activity, 8), UiUtils.dp(activity, 24), 0);
        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextSize(14.0f);
        linearLayout.addView(textView);
        EditText editText = new EditText(activity);
        // Input type 18 is TYPE_CLASS_NUMBER (2) plus TYPE_NUMBER_VARIATION_PASSWORD (16): a
        // numeric keypad with the typed digits masked.
        editText.setInputType(18);
        // Caps the field at four characters, the length that submitPin requires.
        editText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(4)});
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(26.0f);
        editText.setLetterSpacing(0.5f);
        editText.setHint("\u2022\u2022\u2022\u2022");
        editText.setSingleLine(true);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UiUtils.dp(activity, 12);
        linearLayout.addView(editText, layoutParams);
        TextView textView2 = new TextView(activity);
        textView2.setTextSize(13.0f);
        textView2.setTextColor(-38037);
        // The error line takes no space until submitPin makes it visible.
        textView2.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = UiUtils.dp(activity, 6);
        linearLayout.addView(textView2, layoutParams2);
        // Both buttons are created with null listeners. The text watcher, the editor-action
        // listener and the show listener below each receive the same dialog, field, error line and
        // callback.
        final AlertDialog alertDialogCreate = new AlertDialog.Builder(activity).setTitle(title).setView(linearLayout).setPositiveButton("OK", (DialogInterface.OnClickListener) null).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).create();
        editText.addTextChangedListener(new PinTextWatcher(alertDialogCreate, editText, textView2, dialogCallback));
        editText.setOnEditorActionListener(new PinEditorActionListener(alertDialogCreate, editText, textView2, dialogCallback));
        alertDialogCreate.setOnShowListener(new DialogShowListener(alertDialogCreate, editText, textView2, dialogCallback));
        Window window = alertDialogCreate.getWindow();
        if (window != null) {
            // The keyboard opens with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        alertDialogCreate.show();
    }

    /**
     * Adds one of three row sets to the list column. Without parental control it adds a single
     * setup row. With control on but the session locked, it adds a single unlock row that states
     * the locked-group count. Once unlocked, it adds a row per content kind, then rows for hiding,
     * locking now, changing the PIN and turning control off.
     */
    public static final void addSettingsItems(MainActivity mainActivity) {
        MainActivity mainActivity2 = mainActivity;
        Integer numValueOf = Integer.valueOf(R.drawable.ic_tab_parental);
        Intrinsics.checkNotNullParameter(mainActivity2, "<this>");
        if (!UiUtils.isParentalControlOn(mainActivity2)) {
            LinearLayout listColumn = mainActivity.getListColumn();
            int i = -14117650;
            MainActivityAction action = new MainActivityAction(mainActivity2, 25);
            listColumn.addView(SettingsHelper.createSettingRow(mainActivity2, "Set up parental control", "Choose a PIN, then pick the groups that need it. Off until you do.", numValueOf, i, "setting_parental_setup", action));
            return;
        }
        if (!UiUtils.pinUnlocked) {
            LinearLayout listColumn2 = mainActivity.getListColumn();
            int i2 = -24064;
            MainActivityAction action2 = new MainActivityAction(mainActivity2, 28);
            // Example: with two locked groups the subtitle reads "Parental control is on with 2
            // locked groups."
            listColumn2.addView(SettingsHelper.createSettingRow(mainActivity2, "Enter PIN to change these settings", "Parental control is on with " + lockedGroupsSummary(mainActivity2) + ".", numValueOf, i2, "setting_parental_unlock", action2));
            return;
        }
        for (CategoryInfo kind : (List<CategoryInfo>) categories) {
            String id = (String) kind.id;
            String label = (String) kind.label;
            // The title carries the count, for example "Locked Movies groups: 0", and the subtitle
            // changes when the count is zero.
            int size = SettingsHelper.lockedGroups(mainActivity2, id).size();
            LinearLayout listColumn3 = mainActivity.getListColumn();
            int i3 = -14117650;
            GroupPickerAction groupPickerAction = new GroupPickerAction(mainActivity2, id, label);
            listColumn3.addView(SettingsHelper.createSettingRow(mainActivity2, "Locked " + label + " groups: " + size, size == 0 ? "None locked. Tap to pick groups." : "Tap to change which " + label + " groups need the PIN.", numValueOf, i3, "setting_parental_groups_".concat(id), groupPickerAction));
        }
        String string = mainActivity2.getApplicationContext().getSharedPreferences("evvirix", 0).getString("parental_pin_hash", null);
        boolean hideLocked = false;
        // Hide shows ON only when a PIN hash is also stored. A parental_hide_locked flag left set
        // without a PIN therefore shows OFF.
        if (string != null && !StringUtils.isBlank(string) && mainActivity2.getApplicationContext().getSharedPreferences("evvirix", 0).getBoolean("parental_hide_locked", false)) {
            hideLocked = true;
        }
        mainActivity.getListColumn().addView(SettingsHelper.createSettingRow(mainActivity2, "Hide locked groups: ".concat(hideLocked ? "ON" : "OFF"), hideLocked ? "Locked groups are left out of the lists until the PIN is entered." : "Locked groups stay in the lists with a lock and ask for the PIN when opened.", Integer.valueOf(R.drawable.ic_cat_all), -14117650, "setting_parental_hide", new SettingToggleTask(mainActivity2, hideLocked)));
        mainActivity.getListColumn().addView(SettingsHelper.createSettingRow(mainActivity2, "Lock now", "Locks everything again without leaving the app. Locking also happens by itself when the app leaves the screen.", numValueOf, -14117650, "setting_parental_lock_now", new MainActivityAction(mainActivity2, 29)));
        mainActivity.getListColumn().addView(SettingsHelper.createSettingRow(mainActivity2, "Change PIN", "Pick new digits. The locked groups stay as they are.", Integer.valueOf(R.drawable.ic_key), -14117650, "setting_parental_change_pin", new SettingsAction(mainActivity2, 0)));
        mainActivity.getListColumn().addView(SettingsHelper.createSettingRow(mainActivity2, "Turn off parental control", "Removes the PIN and unlocks every group.", Integer.valueOf(R.drawable.ic_home_power), -24064, "setting_parental_off", new SettingsAction(mainActivity2, 1)));
    }

    /**
     * Counts the entries in parental_locked_groups, but only while a PIN hash exists. Without a
     * PIN the count is 0 even if groups are still stored, and a null set read back counts as
     * empty. Example: 1 gives "1 locked group", while 0 and 3 give "0 locked groups" and "3 locked
     * groups".
     */
    public static final String lockedGroupsSummary(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        String string = mainActivity.getApplicationContext().getSharedPreferences("evvirix", 0).getString("parental_pin_hash", null);
        Set setEmptySet = SetsKt.emptySet();
        if (string != null && !StringUtils.isBlank(string)) {
            Set<String> stringSet = mainActivity.getApplicationContext().getSharedPreferences("evvirix", 0).getStringSet("parental_locked_groups", setEmptySet);
            if (stringSet != null) {
                setEmptySet = stringSet;
            }
        }
        int size = setEmptySet.size();
        if (size == 1) {
            return "1 locked group";
        }
        return size + " locked groups";
    }
}
