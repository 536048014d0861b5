/*
 * Adapter for the catch-up channel list. It reads the activity's list on every call, builds each
 * row as a plain focusable one-line TextView, and on bind sets its text, a background for its
 * selected and focus state, and its focus and click listeners.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionClickListener;
import app.ui2.ArchivedChannel;
import app.ui2.UiUtils;

import com.evvirix.tv.CatchUpActivity;

import java.util.List;

/**
 * The catch-up screen's list of channels with an archive (CatchUpActivity.archivedChannels): one
 * row per channel with its archive length; a click selects it (ActionClickListener kind 1). The
 * screen calls notifyDataSetChanged once the list is stored.
 */
public final class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CatchUpActivity activity;

    public ChannelListAdapter(CatchUpActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is copied here, so the count and the rows always follow whatever list the activity
     * currently holds.
     */
    public final List items() {
        return (List) this.activity.archivedChannels;
    }

    @Override
    public final int getItemCount() {
        return items().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(this.activity);
        row.setTextSize(14f);
        row.setTextColor(0xFFF5F7FB);
        row.setSingleLine(true);
        row.setFocusable(true);
        // Rows take focus on touch only in touch mode; with a remote, focus alone moves between
        // them.
        row.setFocusableInTouchMode(UiUtils.isTouchMode(this.activity));
        row.setPadding(UiUtils.dp(this.activity, 14), UiUtils.dp(this.activity, 9),
                UiUtils.dp(this.activity, 14), UiUtils.dp(this.activity, 9));
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = UiUtils.dp(this.activity, 4);
        row.setLayoutParams(lp);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ArchivedChannel item = (ArchivedChannel) items().get(position);
        TextView row = (TextView) holder.itemView;
        // For example, 1 archive day gives "1 day" and 7 gives "7 days".
        row.setText(item.channel.name + "  \u00b7  " + item.days + (item.days == 1 ? " day" : " days"));
        // Selection matches by streamId; with no selection yet, no row is marked.
        final boolean selected = this.activity.selection != null && this.activity.selection.streamId == item.streamId;
        row.setBackground(CatchUpActivity.dayChipBackground(this.activity, selected, row.hasFocus()));
        // The focus listener keeps the selected flag from bind time, so a row only shows a new
        // selection after it is bound again.
        row.setOnFocusChangeListener(new DayChipFocusListener(this.activity, selected, 0));
        row.setOnClickListener(new ActionClickListener(this.activity, item, 1));
    }
}
