/*
 * Builds channel cards entirely in code and binds Channel items to them for a RecyclerView.
 * onCreateViewHolder assembles a padded vertical row: a rounded card holding a centred placeholder
 * and a hidden logo, followed by a title of at most two lines. onBindViewHolder resets the
 * holder's visuals, wires click, long-click and focus listeners to the bound channel, and asks
 * ImageLoader for the logo. onViewRecycled clears the logo before the holder is reused. The
 * adapter only reads the channels list and never modifies it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import app.kotlin.Intrinsics;

import com.evvirix.tv.MainActivity;
import com.evvirix.tv.R;

import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * RecyclerView adapter showing channels as cards.
 */
public final class ChannelAdapter extends RecyclerView.Adapter {

public final MainActivity activity;
public final ItemClick onClick;
public final ItemAction onFocus;
public List channels; // Channel items

public ChannelAdapter(MainActivity activity, ItemClick onClick, ItemAction onFocus) {
   super();
   this.activity = activity;
   this.onClick = onClick;
   this.onFocus = onFocus;
   // Starts from an empty list rather than null because getItemCount calls size() on this list before
   // any data arrives.
   this.channels = CollectionsKt.emptyList();
}

  @Override
public final int getItemCount() {
   return this.channels.size();
}

  @Override
public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
   ChannelCardHolder holder = (ChannelCardHolder) viewHolder;
   View itemView = holder.itemView;
   itemView.setTag(((Channel) this.channels.get(position)).id);
   Channel channel = (Channel) this.channels.get(position);
   Intrinsics.e(channel, "channel");
   ItemClick onClick = this.onClick;
   Intrinsics.e(onClick, "onClick");
   ItemAction onFocus = this.onFocus;
   Intrinsics.e(onFocus, "onFocus");
   // Visibility, foreground, scale and elevation are reset on every bind because holders are
   // reused, and a previous bind or listener may have changed them.
   holder.container.setVisibility(View.VISIBLE);
   ImageView logo = holder.logo;
   // The logo starts hidden on each bind, so the placeholder frame behind it shows until the logo
   // is made visible again.
   logo.setVisibility(View.GONE);
   holder.title.setText(channel.name);
   holder.card.setForeground(holder.normalBackground);
   itemView.setScaleX(1.0F);
   itemView.setScaleY(1.0F);
   itemView.setElevation(0.0F);
   itemView.setOnFocusChangeListener(new ChannelFocusListener(holder, onFocus, channel, 1));
   itemView.setOnClickListener(new ActionClickListener(onClick, channel, 1));
   itemView.setOnLongClickListener(new ActionLongClickListener(onClick, channel, 1));
   ImageLoader logoLoader = ImageLoader.INSTANCE;
   Context context = itemView.getContext();
   String logoUrl = channel.logo;
   // When shouldLoad returns false no load starts and the card keeps showing its placeholder.
   if (logoLoader.shouldLoad(context, logoUrl))
      { logoLoader.displayImage(logo, logoUrl, new MultiAction(9, holder)); }
}

  @Override
public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
   MainActivity activity = this.activity;
   LinearLayout layout = new LinearLayout(activity);
   layout.setOrientation(LinearLayout.VERTICAL);
   // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row takes the full width and its height
   // follows its content.
   layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
   layout.setPadding(UiUtils.dp(layout.getContext(), 6), UiUtils.dp(layout.getContext(), 6), UiUtils.dp(layout.getContext(), 6), UiUtils.dp(layout.getContext(), 6));
   // With clipping off, a scaled card or its elevation can draw beyond the row's padding.
   layout.setClipChildren(false);
   layout.setClipToPadding(false);
   layout.setFocusable(true);
   // Focusable in touch mode only on TV. Elsewhere a tap clicks directly instead of first moving
   // focus.
   layout.setFocusableInTouchMode(UiUtils.isTv(layout.getContext()));
   AspectRatioFrameLayout card = new AspectRatioFrameLayout(activity, 1);
   Context cardContext = card.getContext();
   GradientDrawable drawable = new GradientDrawable();
   // Packed ARGB fill colour; setClipToOutline then clips the children to the 10 dp rounded
   // corners.
   drawable.setColor(862480488);
   drawable.setCornerRadius(UiUtils.dp(cardContext, 10));
   card.setBackground(drawable);
   card.setClipToOutline(true);
   ImageView placeholder = new ImageView(activity);
   placeholder.setImageResource(R.drawable.ic_img_placeholder);
   placeholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
   FrameLayout placeholderFrame = new FrameLayout(activity);
   placeholderFrame.addView(placeholder, new FrameLayout.LayoutParams(UiUtils.dp(activity, 15), UiUtils.dp(activity, 15), Gravity.CENTER));
   card.addView(placeholderFrame, new FrameLayout.LayoutParams(-1, -1));
   ImageView logo = new ImageView(activity);
   logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
   logo.setVisibility(View.GONE);
   card.addView(logo, new FrameLayout.LayoutParams(-1, -1));
   layout.addView(card, new LinearLayout.LayoutParams(-1, -2));
   TextView title = new TextView(activity);
   title.setTextSize(10.0F);
   title.setTextColor(-657413);
   title.setIncludeFontPadding(false);
   title.setMaxLines(2);
   title.setEllipsize(TextUtils.TruncateAt.END);
   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
   params.topMargin = UiUtils.dp(title.getContext(), 4);
   title.setLayoutParams(params);
   layout.addView(title);
   return new ChannelCardHolder(layout, card, placeholderFrame, logo, title);
}

  @Override
public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
   ChannelCardHolder holder = (ChannelCardHolder) viewHolder;
   Intrinsics.e(holder, "holder");
   ImageView logo = holder.logo;
   logo.setImageDrawable(null);
   // Clears the keyed tag on the logo so nothing from the previous item stays attached to the
   // reused view.
   logo.setTag(R.style.AppTheme_Launch, null);
   logo.setVisibility(View.GONE);
   holder.container.setVisibility(View.VISIBLE);
}
}
