package app.ui2;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;

/**
 * Typing in the PIN field hides the last error; the fourth digit submits the PIN by itself (posted,
 * so the field has finished its own update first).
 */
public final class PinTextWatcher implements TextWatcher {
    public final AlertDialog dialog;
    public final EditText input;
    public final TextView errorView;
    public final Function3 callback;

    public PinTextWatcher(AlertDialog dialog, EditText input, TextView errorView, Function3 callback) {
        this.dialog = dialog;
        this.input = input;
        this.errorView = errorView;
        this.callback = callback;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
        if (text.length() == 0) {
            return;
        }
        this.errorView.setVisibility(View.GONE);
        if (text.length() == 4) {
            // BackgroundTask 6 is the PIN check, run here on the UI thread.
            this.input.post(new BackgroundTask(this.input, this.callback, this.dialog, this.errorView, 6));
        }
    }
}
