/*
 * RecyclerView holder for a channel card that keeps the card frame, its inner container, the logo
 * and the title, and builds the normal and focused backgrounds plus a corner radius once per
 * holder. Every context used comes from the outer layout.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ViewHolder for the portrait channel card. */
public final class ChannelCardHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final AspectRatioFrameLayout card;

    public final FrameLayout container;

    public final ImageView logo;

    public final TextView title;

    public final GradientDrawable normalBackground;

    public final GradientDrawable focusBackground;

    public final float cornerRadius;

    public ChannelCardHolder(LinearLayout layout, AspectRatioFrameLayout card,
                             FrameLayout container, ImageView logo, TextView title) {
        // The outer LinearLayout is the holder's item view; card is a separate frame passed in
        // alongside it.
        super(layout);
        this.card = card;
        this.container = container;
        this.logo = logo;
        this.title = title;
        Context context = layout.getContext();
        r4.f_2.d(context, "getContext(...)");
        // createCardBackground is called with false for the normal state and with true for the
        // focused one on the next assignment.
        this.normalBackground = PlaybackStore.createCardBackground(context, false);
        Context context1 = layout.getContext();
        r4.f_2.d(context1, "getContext(...)");
        this.focusBackground = PlaybackStore.createCardBackground(context1, true);
        Context context2 = layout.getContext();
        r4.f_2.d(context2, "getContext(...)");
        // Holds the value UiUtils.dp returns for 8, kept as a float.
        this.cornerRadius = UiUtils.dp(context2, 8);
    }
}
