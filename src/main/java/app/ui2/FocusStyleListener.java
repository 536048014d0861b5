/*
 * Focus listener that restyles a view's background in one of several look families, chosen by mode
 * and all drawn through the held MainActivity. Each focus change builds a fresh drawable for the
 * new state. Most modes switch between focused and unfocused rounded backgrounds; some clear the
 * background when focus leaves, one uses an oval, and one takes its look from the activity's chip
 * style.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.MainActivity;

public final class FocusStyleListener implements View.OnFocusChangeListener {
    /**
     * Modes 2, 4, 6 and any value above 8 behave the same: a 10 dp focused background against a 10
     * dp unfocused one.
     */
    public final int mode;
    public final MainActivity activity;

    public FocusStyleListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable gradientDrawableFocusedBackground;
        GradientDrawable gradientDrawableFocusedBackground2;
        int mode = this.mode;
        // Starts as null so that modes 1 and 8 leave the view with no background when it is
        // unfocused.
        GradientDrawable drawableFocusedBackground = null;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                // The focused form takes an extra argument of 16 here, and the unfocused state
                // uses a fixed-colour 10 dp rounded background instead of unfocusedBackground.
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10), 16) : UiUtils.roundedBackground(-16446960, UiUtils.dp(mainActivity, 10), 0));
                break;
            case 1:
                if (hasFocus) {
                    // The 6 dp radius is smaller than the 10 dp used by the other rounded modes.
                    drawableFocusedBackground = UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 6));
                }
                view.setBackground(drawableFocusedBackground);
                break;
            case 2:
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)) : UiUtils.unfocusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)));
                break;
            case 3:
                if (hasFocus) {
                    // Radius 0, because the shape is made an oval straight after for both states.
                    gradientDrawableFocusedBackground = UiUtils.focusedBackground(mainActivity, 0);
                } else {
                    gradientDrawableFocusedBackground = UiUtils.unfocusedBackground(mainActivity, 0);
                }
                gradientDrawableFocusedBackground.setShape(GradientDrawable.OVAL);
                view.setBackground(gradientDrawableFocusedBackground);
                break;
            case 4:
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)) : UiUtils.unfocusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)));
                break;
            case 5:
                // Both states come from createChipBackground, so this look is defined in the
                // activity.
                view.setBackground(mainActivity.createChipBackground(hasFocus));
                break;
            case 6:
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)) : UiUtils.unfocusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)));
                break;
            case 7:
                if (hasFocus) {
                    gradientDrawableFocusedBackground2 = UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10));
                } else {
                    // Unfocused clears the background, the same result as mode 8.
                    gradientDrawableFocusedBackground2 = null;
                }
                view.setBackground(gradientDrawableFocusedBackground2);
                break;
            case 8:
                if (hasFocus) {
                    drawableFocusedBackground = UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10));
                }
                view.setBackground(drawableFocusedBackground);
                break;
            default:
                view.setBackground(hasFocus ? UiUtils.focusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)) : UiUtils.unfocusedBackground(mainActivity, UiUtils.dp(mainActivity, 10)));
                break;
        }
    }
}
