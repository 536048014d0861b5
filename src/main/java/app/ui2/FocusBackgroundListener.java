/*
 * Swaps a view's background when it gains or loses focus, with the mode number fixed at
 * construction picking the object that builds the drawable. The target is cast to a different type
 * in each mode, so the mode and the target must be passed as a matching pair or the cast throws
 * ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import com.evvirix.tv.MovieDetailActivity;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusBackgroundListener(int operator, Object signature) {
        this.mode = operator;
        this.target = signature;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        // Modes 1 and 3 build the background directly from UiUtils at 24dp and 10dp. Every value
        // other than 0 to 3 falls to the default branch and needs an UpdateCard target.
        switch (this.mode) {
            case 0:
                view.setBackground(((LoadingOverlay) this.target).createBackground(z));
                break;
            case 1:
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) this.target;
                view.setBackground(z ? UiUtils.focusedBackground(UiUtils.dp(movieDetailActivity, 24)) : UiUtils.unfocusedBackground(movieDetailActivity, UiUtils.dp(movieDetailActivity, 24)));
                break;
            case 2:
                view.setBackground(((AnnouncementPopup) this.target).buttonBackground(z));
                break;
            case 3:
                Context context = (Context) this.target;
                view.setBackground(z ? UiUtils.focusedBackground(context, UiUtils.dp(context, 10)) : UiUtils.unfocusedBackground(context, UiUtils.dp(context, 10)));
                break;
            default:
                view.setBackground(((UpdateCard) this.target).buttonBackground(z));
                break;
        }
    }
}
