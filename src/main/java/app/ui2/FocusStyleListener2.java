package app.ui2;

import android.view.View;

import q4.a_2;
import q4.l_2;

/**
 * While focused, a view gets the holder's selected background and an elevation equal to
 * holder.position. Gaining focus passes the channel to onFocus; losing it calls onFocusLost.
 */
public final class FocusStyleListener2 implements View.OnFocusChangeListener {

    public final ItemViewHolder holder;

    public final l_2 onFocus;

    public final Channel channel;

    public final a_2 onFocusLost;

    public FocusStyleListener2(ItemViewHolder holder, MainActivityAction3 onFocus,
                        Channel channel, MainActivityAction onFocusLost) {
        this.holder = holder;
        this.onFocus = onFocus;
        this.channel = channel;
        this.onFocusLost = onFocusLost;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackground(hasFocus ? this.holder.selectedBackground : this.holder.normalBackground);
        view.setElevation(hasFocus ? this.holder.position : 0.0f);
        if (hasFocus) {
            this.onFocus.a(this.channel);
        } else {
            this.onFocusLost.b();
        }
    }
}
