/*
 * Runnable bound to a catch-up screen that either moves focus to the first row of its list (id 0)
 * or rebuilds the program list (any other id). It reads the activity's listView field and calls
 * buildProgramList. CatchUpAction posts the id 1 variant through runOnUiThread.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirix.tv.CatchUpActivity;

public final class CatchUpFocusRunnable implements Runnable {
    public final int actionId;

    public final CatchUpActivity activity;

    public CatchUpFocusRunnable(CatchUpActivity catchUpActivity, int actionId) {
        this.actionId = actionId;
        this.activity = catchUpActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        CatchUpActivity catchUpActivity = this.activity;
        switch (this.actionId) {
            case 0:
                RecyclerView recyclerView = catchUpActivity.listView;
                RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
                // A null list, or any layout manager other than a LinearLayoutManager, turns the
                // focus step into a no-op.
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    layoutManager = null;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // findViewByPosition returns null when row 0 has no attached view, for example
                // when the list is empty or scrolled away. In that case focus stays where it is.
                if (linearLayoutManager != null && (view = linearLayoutManager.findViewByPosition(0)) != null) {
                    view.requestFocus();
                    return;
                }
                return;
            default:
                // Skips the rebuild once the activity is finishing, so a run that lands after
                // finish() leaves the closing screen alone.
                if (!catchUpActivity.isFinishing()) {
                    catchUpActivity.buildProgramList();
                    return;
                }
                return;
        }
    }
}
