/*
 * Swaps a view's background between a focused and an unfocused UiUtils drawable whenever focus
 * changes inside a SeriesDetailActivity. Kind 0 uses a 24 dp value, and any other kind uses 10 dp.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evvirix.tv.SeriesDetailActivity;

public final class SeriesFocusBackgroundListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SeriesDetailActivity activity;

    public SeriesFocusBackgroundListener(SeriesDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean focusGained) {
        Drawable background;
        // Every kind other than 0 takes the default branch, so only two looks exist.
        switch (this.kind) {
            case 0:
                SeriesDetailActivity seriesDetailActivity = this.activity;
                if (focusGained) {
                    // Kind 0's focused drawable is built from the dp value alone, without the
                    // activity argument.
                    background = UiUtils.focusedBackground(UiUtils.dp(seriesDetailActivity, 24));
                } else {
                    background = UiUtils.unfocusedBackground(seriesDetailActivity, UiUtils.dp(seriesDetailActivity, 24));
                }
                view.setBackground(background);
                break;
            default:
                SeriesDetailActivity seriesDetailActivity2 = this.activity;
                if (focusGained) {
                    // Other kinds pass an extra 28 to the focused builder, while the unfocused one
                    // gets only the 10 dp value.
                    background = UiUtils.focusedBackground(seriesDetailActivity2, UiUtils.dp(seriesDetailActivity2, 10), 28);
                } else {
                    background = UiUtils.unfocusedBackground(seriesDetailActivity2, UiUtils.dp(seriesDetailActivity2, 10));
                }
                view.setBackground(background);
                break;
        }
    }
}
