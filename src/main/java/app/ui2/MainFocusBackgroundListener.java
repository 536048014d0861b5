/*
 * Restyles a MainActivity view on each focus change. With focus it gets the focused background;
 * without focus it gets either the unfocused background or none, as keepBackground says. variant
 * only picks the dp size given to both backgrounds: 15 for 0, 10 for any other value.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.MainActivity;

public final class MainFocusBackgroundListener implements View.OnFocusChangeListener {

    public final int variant;

    public final MainActivity activity;

    public final boolean keepBackground;

    public MainFocusBackgroundListener(int variant, MainActivity mainActivity, boolean keepBackground) {
        this.variant = variant;
        this.activity = mainActivity;
        this.keepBackground = keepBackground;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.variant) {
            case 0:
                MainActivity mainActivity = this.activity;
                // With keepBackground false, an unfocused view's background is set to null, so
                // nothing is drawn behind its content.
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 15)) : this.keepBackground ? UiUtils.unfocusedBackground(mainActivity, UiUtils.dp(mainActivity, 15)) : null);
                break;
            default:
                view.setBackground(hasFocus ? UiUtils.focusedBackground(this.activity, UiUtils.dp(this.activity, 10)) : this.keepBackground ? UiUtils.unfocusedBackground(this.activity, UiUtils.dp(this.activity, 10)) : null);
                break;
        }
    }
}
