/*
 * Focus listener for player controls with three looks chosen by mode: a left-to-right gradient
 * button against the activity's idle background, an 8 dp rounded rectangle against the unfocused
 * background, or a 14 dp rounded card that gains a 2 dp outline and a 4% scale when focused.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.PlayerActivity;

public final class PlayerFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerFocusListener(PlayerActivity playerActivity, int mode) {
        this.mode = mode;
        this.activity = playerActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable background;
        int mode = this.mode;
        PlayerActivity playerActivity = this.activity;
        switch (mode) {
            case 0:
                if (hasFocus) {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-13864992, -14305058});
                    gradientDrawable.setCornerRadius(UiUtils.dp(playerActivity, 8));
                    background = gradientDrawable;
                } else {
                    background = playerActivity.idleButtonBackground();
                }
                view.setBackground(background);
                break;
            case 1:
                // Both states use an 8 dp radius; only the drawable helper differs.
                view.setBackground(hasFocus ? UiUtils.roundedRect(UiUtils.dp(playerActivity, 8)) : UiUtils.unfocusedBackground(playerActivity, UiUtils.dp(playerActivity, 8)));
                break;
            default:
                // A new drawable is built on each change, so the outline added on focus is gone
                // once focus leaves.
                GradientDrawable gradientDrawableRoundedRect = UiUtils.roundedRect(UiUtils.dp(playerActivity, 14));
                if (hasFocus) {
                    gradientDrawableRoundedRect.setStroke(UiUtils.dp(playerActivity, 2), -1);
                }
                view.setBackground(gradientDrawableRoundedRect);
                // The same scale is set on both axes, and 1.0 restores the original size.
                float scale = hasFocus ? 1.04f : 1.0f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                break;
        }
    }
}
