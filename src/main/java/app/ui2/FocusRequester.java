/*
 * Runnable that moves input focus to one TextView, meant to be posted so focus is requested later.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

public final class FocusRequester implements Runnable {
    public final int action;
    public final TextView view;
    @Override
    public final void run() {
        int i = this.action;
        View target = this.view;
        // Every branch, including default, calls requestFocus on the same view, so the stored
        // action number does not change what happens.
        switch (i) {
            case 0:
                target.requestFocus();
                return;
            case 1:
                target.requestFocus();
                return;
            case 2:
                target.requestFocus();
                return;
            case 3:
                target.requestFocus();
                return;
            case 4:
                target.requestFocus();
                return;
            case 5:
                target.requestFocus();
                return;
            default:
                target.requestFocus();
                return;
        }
    }
    public FocusRequester(TextView view, int i) {
        action = i;
        this.view = view;
    }
}
