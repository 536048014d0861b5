/*
 * Kotlin no-argument callback bound to a catch-up screen. An actionId of 0 posts
 * CatchUpFocusRunnable with id 1 to the UI thread, which rebuilds the program list. Any other id
 * finishes the activity.
 */
package app.ui2;

import com.evvirix.tv.CatchUpActivity;

public final class CatchUpAction implements kotlin.jvm.functions.Function0 {
    public final int actionId;

    public final CatchUpActivity activity;

    public CatchUpAction(CatchUpActivity catchUpActivity, int actionId) {
        this.actionId = actionId;
        this.activity = catchUpActivity;
    }

    @Override // Function0
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.actionId) {
            case 0: {
                // Id 1 selects the program-list rebuild branch of CatchUpFocusRunnable, not its
                // focus branch.
                this.activity.runOnUiThread(new CatchUpFocusRunnable(this.activity, 1));
                return unit;
            }
            default: {
                this.activity.finish();
                return unit;
            }
        }
    }
}
