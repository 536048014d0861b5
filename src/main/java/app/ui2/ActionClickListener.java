package app.ui2;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Click on a channel: hands the channel to the screen's callback. Kind 0 is a row of the channel
 * list (ChannelListAdapter), kind 1 a card of the grid (ChannelAdapter).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Function1 callback;
    public final Channel channel;
    public final int kind;

    public ActionClickListener(Function1 callback, Channel channel, int kind) {
        this.callback = callback;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // List row: the callback previews first and plays on a second click.
                this.callback.invoke(this.channel);
                return;
            default:
                // Grid card: the callback opens the card's movie, series or channel.
                this.callback.invoke(this.channel);
                return;
        }
    }
}
