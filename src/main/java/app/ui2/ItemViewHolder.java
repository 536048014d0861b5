package app.ui2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List row holder with direct view references and the row's two background drawables.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView logoView;
    public final TextView  numberView;
    public final TextView  initialsView;
    public final TextView  nameView;
    public final TextView  statusView;
    // Row backgrounds, built once per holder: normal and selected.
    public final android.graphics.drawable.GradientDrawable normalBackground;
    public final android.graphics.drawable.GradientDrawable selectedBackground;
    /**
     * Elevation in pixels of the focused row (ChannelRowFocusListener).
     */
    public final int focusElevation;

    public ItemViewHolder(
        LinearLayout container,
        TextView initialsView,
        FrameLayout logoHost,
        TextView numberView,
        ImageView logoView,
        TextView nameView,
        TextView statusView,
        int focusElevation
    ) {
        super(container);
        this.logoView     = logoView;
        this.numberView   = numberView;
        this.initialsView = initialsView;
        this.nameView     = nameView;
        this.statusView   = statusView;
        this.focusElevation = focusElevation;
        // Both backgrounds are built from the container's context when the holder is created.
        this.normalBackground = UiUtils.createRowBackground(container.getContext(), false);
        this.selectedBackground = UiUtils.createRowBackground(container.getContext(), true);
    }
}
