/*
 * Swaps a view's background when focus changes. On gaining focus it uses the drawable stored in
 * the holder's i field; if none is stored yet, it builds one with MainActivity.createBackground
 * and keeps it there for later events. On losing focus it restores the unfocused drawable given at
 * construction.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evvirix.tv.MainActivity;

public final class CachedFocusBackgroundListener implements View.OnFocusChangeListener {

    public final d4.a_2 holder;
    public final GradientDrawable unfocusedBackground;
    public final MainActivity activity;
    public final boolean selected;

    public CachedFocusBackgroundListener(d4.a_2 holder, GradientDrawable gradientDrawable,
                                    MainActivity mainActivity, boolean selected) {
        this.holder = holder;
        this.unfocusedBackground = gradientDrawable;
        this.activity = mainActivity;
        this.selected = selected;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable bg;
        if (hasFocus) {
            // The focused background is built once and cached in the holder.
            d4.a_2 cache = holder;
            bg = (GradientDrawable) cache.i;
            if (bg == null) {
                bg = MainActivity.createBackground(activity, selected, true);
                // Because the drawable is stored in the holder rather than in the listener, any
                // listener attached to the same holder reuses it.
                cache.i = bg;
            }
        } else {
            bg = unfocusedBackground;
        }
        view.setBackground(bg);
    }
}
