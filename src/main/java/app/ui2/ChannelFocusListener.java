package app.ui2;

import android.view.View;

/**
 * Focus of a grid card (kind 1): the card's frame gets the focus outline, the card grows and is
 * lifted, and the focused channel goes to the screen's callback.
 */
public final class ChannelFocusListener implements View.OnFocusChangeListener {
    public final ChannelCardHolder holder;
    public final ItemAction onFocus;
    public final Channel channel;
    public final int kind;

    public ChannelFocusListener(ChannelCardHolder holder, ItemAction onFocus, Channel channel, int kind) {
        this.holder = holder;
        this.onFocus = onFocus;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            default: {
                ChannelCardHolder holder = this.holder;
                holder.card.setForeground(hasFocus ? holder.focusBackground : holder.normalBackground);
                float scale = hasFocus ? 1.06f : 1.0f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setElevation(hasFocus ? UiUtils.dp(view.getContext(), 6) : 0.0f);
                if (hasFocus) {
                    this.onFocus.invoke(this.channel);
                }
                return;
            }
        }
    }
}
