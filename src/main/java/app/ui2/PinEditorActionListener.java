/*
 * Connects the PIN field's editor actions to ParentalControls.submitPin. The Done or Go action, or
 * a hardware Enter key, passes the dialog, field, error line and callback on for checking; any
 * other action is left to the field.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;

/** The keyboard's Done (or Enter) key submits the PIN field. */
public final class PinEditorActionListener implements TextView.OnEditorActionListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final TextView errorView;
    public final Function3 callback;

    public PinEditorActionListener(AlertDialog dialog, EditText input, TextView errorView, Function3 callback) {
        this.dialog = dialog;
        this.input = input;
        this.errorView = errorView;
        this.callback = callback;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Soft-keyboard actions may come with a null event; enter is then false and only actionId
        // counts.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Returning false lets the field handle other actions as it normally would.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_GO && !enter) {
            return false;
        }
        // Only the key-down of Enter submits, so one press is one try.
        if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
            // The matching key-up is still consumed by returning true, so it does not reach the
            // field as a separate Enter.
            return true;
        }
        ParentalControls.submitPin(this.dialog, this.input, this.errorView, this.callback);
        return true;
    }
}
