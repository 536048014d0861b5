/*
 * Focus listener that gives a view a diagonal two-colour gradient when focused and the activity's
 * rounded background otherwise, plus a 5% scale-up and 8 dp elevation on focus. A selected view is
 * drawn as an oval in both states; other views use the stored radius.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.MainActivity;

public final class GradientFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public final int radiusDp;

    public final boolean selected;

    /**
     * Arguments come as radius, activity, selected.
     */
    public GradientFocusListener(int radiusDp, MainActivity activity, boolean selected) {
        this.selected = selected;
        this.activity = activity;
        this.radiusDp = radiusDp;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable gradientDrawable;
        boolean isSelected = this.selected;
        MainActivity mainActivity = this.activity;
        int radius = this.radiusDp;
        if (isSelected) {
            // Selected items are drawn as circles, so no corner radius is needed
            if (hasFocus) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{-13929784, -14305058});
                gradientDrawable.setCornerRadius(UiUtils.dp(mainActivity, 0));
            } else {
                gradientDrawable = mainActivity.makeRoundedBackground(0);
            }
            // The oval is applied after both branches, so focused and unfocused selected items
            // share the shape.
            gradientDrawable.setShape(GradientDrawable.OVAL);
        } else if (hasFocus) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{-13929784, -14305058});
            // The radius is converted with dp here, while the unfocused branch passes it to
            // makeRoundedBackground unconverted.
            gradientDrawable.setCornerRadius(UiUtils.dp(mainActivity, radius));
        } else {
            gradientDrawable = mainActivity.makeRoundedBackground(radius);
        }
        view.setBackground(gradientDrawable);
        boolean scaled = false;
        // Both axes end at 1.05 when focused and 1.0 when not, so losing focus fully restores the
        // size.
        float scale = hasFocus ? 1.05f : 1.0f;
        view.setScaleX(scale);
        if (hasFocus) {
            scaled = true;
        }
        view.setScaleY(scaled ? 1.05f : 1.0f);
        // 8 dp elevation lifts the focused view above its neighbours and drops back to 0 when
        // focus leaves.
        view.setElevation(hasFocus ? UiUtils.dp(mainActivity, 8) : 0.0f);
    }
}
