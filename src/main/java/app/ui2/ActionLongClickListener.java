package app.ui2;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Long click on a channel (the OK key held on a TV remote): does what a click does, and consumes
 * the event. Kind 0 is a row of the channel list, kind 1 a card of the grid.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final Function1 callback;
    public final Channel channel;
    public final int kind;

    public ActionLongClickListener(Function1 callback, Channel channel, int kind) {
        this.callback = callback;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.channel);
                return true;
            default:
                this.callback.invoke(this.channel);
                return true;
        }
    }
}
