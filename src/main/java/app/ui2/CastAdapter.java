/*
 * Shows a horizontal strip of cast members, each drawn as a round avatar above a one-line name.
 * onCreateViewHolder builds each cell in code: a vertical column holding an oval-clipped frame,
 * with an initials TextView under an ImageView, and then a name label. onBindViewHolder reads a
 * CastMember, sets the name and initials, and clears the image. It then either hands the photo URL
 * to ImageLoader or makes the initials visible. onViewRecycled clears the image and the frame
 * foreground again, so a reused cell never starts out with the previous member's photo.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.MultiAction;

import java.util.List;

/** Horizontal cast strip: a round avatar (photo, or an initials placeholder) with the member's name below. */
public final class CastAdapter extends RecyclerView.Adapter {
    /**
     * Context used to build every cell view and passed to ImageLoader.shouldLoad.
     */
    public final Context context;
    /**
     * Raw list; onBindViewHolder casts each element to CastMember, so any other element type fails
     * with a ClassCastException at bind time.
     */
    public final List items;
    public final int imageSize;

    public CastAdapter(Context context, List list) {
        r4.f_2.e(list, "items");
        this.context = context;
        this.items = list;
        // Avatar side length, UiUtils.dp applied to 76. It is used as both the width and the
        // height of the avatar frame.
        this.imageSize = UiUtils.dp(context, 76);
    }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = this.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The cell can take focus from keys but not from touch, so focus changes reach the
        // listener set in onBindViewHolder.
        root.setFocusable(true);
        root.setFocusableInTouchMode(false);
        // Each cell is 100 dp wide, and -2 (WRAP_CONTENT) tall, so its height follows the avatar
        // and label.
        root.setLayoutParams(new RecyclerView.LayoutParams(UiUtils.dp(root.getContext(), 100), -2));
        root.setPadding(UiUtils.dp(root.getContext(), 5), UiUtils.dp(root.getContext(), 5),
                UiUtils.dp(root.getContext(), 5), UiUtils.dp(root.getContext(), 5));
        FrameLayout avatar = new FrameLayout(context);
        avatar.setBackground(UiUtils.roundedBackground(-15328478, UiUtils.dp(avatar.getContext(), 48), 4));
        avatar.setClipToOutline(true);
        avatar.setOutlineProvider(new OvalOutlineProvider());
        TextView textView = new TextView(context);
        textView.setTextSize(18.0f);
        textView.setTextColor(-1711276033);
        textView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so it sits underneath the image. The initials only show through where the
        // ImageView draws nothing.
        avatar.addView(textView, new FrameLayout.LayoutParams(-1, -1));
        avatar.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        int size = this.imageSize;
        root.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView textView2 = new TextView(context);
        textView2.setTextSize(12.0f);
        textView2.setTextColor(-657413);
        textView2.setGravity(Gravity.CENTER);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setPadding(0, UiUtils.dp(textView2.getContext(), 6), 0, 0);
        // The label is the avatar size plus 12 dp wide. With 76 that gives 88 dp, inside the 90 dp
        // left after 5 dp padding on each side of the 100 dp cell.
        root.addView(textView2, new LinearLayout.LayoutParams(size + UiUtils.dp(context, 12), -2));
        return new CastViewHolder(root, avatar, imageView, textView, textView2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CastViewHolder holder = (CastViewHolder) viewHolder;
        Object item = this.items.get(position);
        CastMember castMember = (CastMember) item;
        holder.subtitle.setText(castMember.name);
        holder.title.setText(Abbreviator.toInitials(castMember.name));
        // Clears any drawable left from an earlier binding of this recycled holder before the new
        // photo arrives.
        holder.image.setImageDrawable(null);
        // Load the photo when the loader accepts it; otherwise show the initials placeholder.
        if (ImageLoader.INSTANCE.shouldLoad(context, castMember.photoUrl)) {
            ImageLoader.INSTANCE.displayImage(holder.image, castMember.photoUrl, new MultiAction(4, holder));
        } else {
            holder.title.setVisibility(View.VISIBLE);
        }
        holder.frame.setForeground(null);
        // A new listener is set on every bind, replacing the one from the holder's previous
        // position.
        holder.itemView.setOnFocusChangeListener(new FocusChangeListener(holder, this, 0));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        CastViewHolder holder = (CastViewHolder) viewHolder;
        r4.f_2.e(holder, "holder");
        // Same reset as at bind time, done here as well so the view is clear while it sits in the
        // recycle pool.
        holder.image.setImageDrawable(null);
        holder.frame.setForeground(null);
    }
}
