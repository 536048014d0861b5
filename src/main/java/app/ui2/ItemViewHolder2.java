package app.ui2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one row. linearLayout goes to the k2.y0_2 constructor; the other views are
 * kept for binding.
 */
public final class ItemViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder
{
	public final TextView subtitle;
	public final TextView title;
	public final FrameLayout frame;
	public final ImageView image;

	public ItemViewHolder2(final LinearLayout linearLayout, final FrameLayout frameLayout, final ImageView imageView, final TextView textView, final TextView textView2)
	{
		super(linearLayout);
		this.frame = frameLayout;
		this.image = imageView;
		this.title = textView;
		this.subtitle = textView2;
	}
}
