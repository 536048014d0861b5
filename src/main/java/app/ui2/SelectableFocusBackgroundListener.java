/*
 * Repaints a view's background each time it gains or loses focus, picking the drawable from the
 * selected flag and the new focus state. Kinds 0 to 3 delegate to a static helper of a specific
 * activity, so context must be that activity. Any other kind builds the drawable here and also
 * scales the view.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.PlayerActivity;
import com.evvirix.tv.SeriesDetailActivity;

public final class SelectableFocusBackgroundListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Context context;
    public final boolean selected;

    public SelectableFocusBackgroundListener(Context activity, boolean itemChecked, int kind) {
        this.kind = kind;
        this.context = activity;
        this.selected = itemChecked;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // kind and context must match. For example, kind 2 with anything other than a
        // PlayerActivity throws ClassCastException on the first focus change.
        switch (this.kind) {
            case 0:
                view.setBackground(CatchUpActivity.dayChipBackground((CatchUpActivity) this.context, this.selected, hasFocus));
                break;
            case 1:
                view.setBackground(LibVlcFallbackActivity.createOptionBackground((LibVlcFallbackActivity) this.context, this.selected, hasFocus));
                break;
            case 2:
                view.setBackground(PlayerActivity.buttonBackground((PlayerActivity) this.context, this.selected, hasFocus));
                break;
            case 3:
                view.setBackground(SeriesDetailActivity.makeChipBackground((SeriesDetailActivity) this.context, this.selected, hasFocus));
                break;
            default:
                Context context = this.context;
                GradientDrawable drawable;
                // Focus takes priority over selection. A selected item that gains focus gets the
                // focused style, and the selected style shows only while it is unfocused.
                if (hasFocus) {
                    drawable = UiUtils.focusedBackground(context, UiUtils.dp(context, 10));
                } else if (this.selected) {
                    drawable = new GradientDrawable();
                    // All three states use the same 10 dp corner radius, so switching between them
                    // does not change the outline.
                    drawable.setCornerRadius(UiUtils.dp(context, 10));
                    drawable.setColor(651811289);
                    drawable.setStroke(UiUtils.dp(context, 1), -1);
                } else {
                    drawable = UiUtils.unfocusedBackground(context, UiUtils.dp(context, 10));
                }
                view.setBackground(drawable);
                // Focused views grow by 2% on each axis. Scaling does not affect layout, so
                // neighbours are not pushed aside but may be overlapped.
                float f = hasFocus ? 1.02f : 1.0f;
                view.setScaleX(f);
                view.setScaleY(f);
                break;
        }
    }
}
