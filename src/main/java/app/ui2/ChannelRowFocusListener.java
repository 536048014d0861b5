package app.ui2;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * While focused, a view gets the holder's selected background and an elevation equal to
 * holder.focusElevation. Gaining focus passes the channel to onFocus; losing it calls onFocusLost.
 */
public final class ChannelRowFocusListener implements View.OnFocusChangeListener {

    public final ItemViewHolder holder;

    public final Function1 onFocus;

    public final Channel channel;

    public final Function0 onFocusLost;

    public ChannelRowFocusListener(ItemViewHolder holder, ItemAction onFocus,
                        Channel channel, MainActivityAction onFocusLost) {
        this.holder = holder;
        this.onFocus = onFocus;
        this.channel = channel;
        this.onFocusLost = onFocusLost;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackground(hasFocus ? this.holder.selectedBackground : this.holder.normalBackground);
        view.setElevation(hasFocus ? this.holder.focusElevation : 0.0f);
        if (hasFocus) {
            this.onFocus.invoke(this.channel);
        } else {
            this.onFocusLost.invoke();
        }
    }
}
