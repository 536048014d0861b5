package app.input;

import android.view.View;

import app.ui2.DisclaimerDialog;

/**
 * Click lambda group, picked by kind. Kind 7: a tap on the disclaimer's text area moves the
 * highlight from the buttons back to the text, as the Up key does.
 */
public final class DisclaimerClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DisclaimerClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                ((DisclaimerDialog) this.target).select(-1);
                return;
        }
    }
}
