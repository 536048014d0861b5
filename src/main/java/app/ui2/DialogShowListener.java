/*
 * Wires a dialog's positive button once the dialog is shown. The button gets a SubmitClickListener
 * built from the input, the callback, the dialog and the error view, and focus then moves to the
 * input field.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dialog.SubmitClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final EditText input;
    public final kotlin.jvm.functions.Function3 submitHandler;
    public final TextView errorView;

    public DialogShowListener(AlertDialog alertDialog, EditText editText,
                              TextView textView, kotlin.jvm.functions.Function3 callback) {
        this.dialog = alertDialog;
        this.input = editText;
        this.submitHandler = callback;
        this.errorView = textView;
    }

    @Override
    public final void onShow(DialogInterface iface) {
        // The buttons of an AlertDialog exist only after it is shown, which is why this runs in
        // onShow and not in the constructor.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the listener directly replaces AlertDialog's default click handling, which would
        // otherwise dismiss the dialog.
        button.setOnClickListener(new SubmitClickListener(input, submitHandler, dialog, errorView, 1));
        input.requestFocus();
    }
}
