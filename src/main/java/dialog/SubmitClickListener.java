/*
 * Click listener for a dialog button that hands the dialog, the PIN input field, the error text
 * view and a three-argument callback, all captured at construction, to ParentalControls.submitPin.
 */
package dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui2.ParentalControls;

import kotlin.jvm.functions.Function3;

/** Click lambda group of dialog buttons, picked by kind. Kind 1: the PIN dialog's OK submits the PIN. */
public final class SubmitClickListener implements View.OnClickListener {
    public final EditText input;
    public final Function3 callback;
    public final AlertDialog dialog;
    public final TextView errorView;
    public final int kind;

    public SubmitClickListener(EditText input, Function3 callback, AlertDialog dialog, TextView errorView, int kind) {
        this.input = input;
        this.callback = callback;
        this.dialog = dialog;
        this.errorView = errorView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The switch has only a default branch, so a click submits the PIN whatever kind was
        // passed in.
        switch (this.kind) {
            default:
                ParentalControls.submitPin(this.dialog, this.input, this.errorView, this.callback);
                return;
        }
    }
}
