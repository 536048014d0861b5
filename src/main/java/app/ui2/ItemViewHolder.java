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
    public final TextView  titleView;
    public final TextView  subtitleView;
    public final TextView  badgeView;
    public final TextView  statusView;
    // Row backgrounds, built once per holder: normal and selected.
    public final android.graphics.drawable.GradientDrawable normalBackground;
    public final android.graphics.drawable.GradientDrawable selectedBackground;
    /**
     * Set once at construction. It is not updated if the row later moves.
     */
    public final int position;

    public ItemViewHolder(
        LinearLayout container,
        TextView subtitleView,
        FrameLayout logoHost,
        TextView titleView,
        ImageView logoView,
        TextView badgeView,
        TextView statusView,
        int position
    ) {
        super(container);
        this.logoView     = logoView;
        this.titleView    = titleView;
        this.subtitleView = subtitleView;
        this.badgeView    = badgeView;
        this.statusView   = statusView;
        this.position     = position;
        // Both backgrounds are built from the container's context when the holder is created.
        this.normalBackground = UiUtils.createRowBackground(container.getContext(), false);
        this.selectedBackground = UiUtils.createRowBackground(container.getContext(), true);
    }
}
