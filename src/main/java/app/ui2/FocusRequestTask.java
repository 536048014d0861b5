/*
 * Moves focus to the row at one adapter position of a RecyclerView. With kind 0 it tries at once,
 * and if no view holder is bound for that position yet, it posts a copy of itself with kind 1 to
 * the list. With any other kind it tries once and silently gives up, so focus is requested at most
 * twice.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRequestTask implements Runnable {
    public final int kind;
    public final RecyclerView list;
    public final int position;

    public FocusRequestTask(RecyclerView list, int position, int kind) {
        this.kind = kind;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void run() {
        int flags = this.kind;
        int position = this.position;
        RecyclerView list = this.list;
        switch (flags) {
            case 0: {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                }
                // the holder may not exist yet; retry once after a post
                list.post(new FocusRequestTask(list, position, 1));
                return;
            }
            // This attempt posts nothing further, so a holder that is still missing is simply
            // ignored.
            default: {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                return;
            }
        }
    }
}
