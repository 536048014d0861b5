/*
 * RecyclerView holder for a category row that keeps references to its title, icon, subtitle and
 * badge views and builds two backgrounds once at construction: a transparent rounded one and a
 * focused one from UiUtils, both using UiUtils.dp(context, 8) as the corner radius.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ViewHolder for a catalog category row. */
public final class CategoryHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final LinearLayout row;
    public final TextView title;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView badge;
    public final GradientDrawable background;
    public final GradientDrawable focusedBackground;

    public CategoryHolder(LinearLayout row, TextView title, ImageView icon, TextView subtitle, TextView badge) {
        super(row);
        this.row = row;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.badge = badge;
        Context context = row.getContext();
        r4.f_2.d(context, "getContext(...)");
        GradientDrawable drawable = new GradientDrawable();
        // Colour 0 is fully transparent, so the unfocused row shows whatever is drawn behind it.
        drawable.setColor(0);
        drawable.setCornerRadius(UiUtils.dp(context, 8));
        this.background = drawable;
        Context context2 = row.getContext();
        r4.f_2.d(context2, "getContext(...)");
        // Uses the same radius as the transparent drawable, so both states have the same rounded
        // shape.
        this.focusedBackground = UiUtils.focusedBackground(context2, UiUtils.dp(context2, 8));
    }
}
