package app.ui2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one cast member (CastAdapter): the avatar frame with the photo and the
 * initials (title), and the name below (subtitle). linearLayout is the item view.
 */
public final class CastViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
{
	public final TextView subtitle;
	public final TextView title;
	public final FrameLayout frame;
	public final ImageView image;

	public CastViewHolder(final LinearLayout linearLayout, final FrameLayout frameLayout, final ImageView imageView, final TextView textView, final TextView textView2)
	{
		super(linearLayout);
		this.frame = frameLayout;
		this.image = imageView;
		this.title = textView;
		this.subtitle = textView2;
	}
}
