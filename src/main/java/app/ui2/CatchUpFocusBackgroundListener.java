/*
 * Swaps a view's background between focused and unfocused drawables from UiUtils each time its
 * focus changes. The mode fixed at construction picks the dp value: 0 uses 10 dp and passes an
 * extra 28 to the focused variant, while any other value uses 24 dp and the single-argument
 * focused variant.
 */
package app.ui2;

import android.view.View;

import com.evvirix.tv.CatchUpActivity;

public final class CatchUpFocusBackgroundListener implements View.OnFocusChangeListener {
    /**
     * Only 0 is special; every other value takes the default branch.
     */
    public final int mode;
    public final CatchUpActivity activity;

    public CatchUpFocusBackgroundListener(CatchUpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: {  // 10 dp background
                int px = UiUtils.dp(activity, 10);
                android.graphics.drawable.Drawable bg = hasFocus
                        ? UiUtils.focusedBackground(activity, px, 28)
                        : UiUtils.unfocusedBackground(activity, px);
                v.setBackground(bg);
                return;
            }
            default: {  // 24 dp background
                int px = UiUtils.dp(activity, 24);
                android.graphics.drawable.Drawable bg = hasFocus
                        ? UiUtils.focusedBackground(px)
                        : UiUtils.unfocusedBackground(activity, px);
                v.setBackground(bg);
                return;
            }
        }
    }
}
