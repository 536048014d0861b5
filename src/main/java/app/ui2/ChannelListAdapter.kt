/*
 * Builds each channel row in code and fills it from the public items list. onCreateViewHolder lays
 * out a number column, a rounded logo box and a name/status column. onBindViewHolder fills those
 * views from one Channel and puts back the default initials-only, unfocused look. It then attaches
 * focus and click listeners bound to that channel and may start a logo load through ImageLoader.
 * onViewRecycled clears the logo again so a reused row never shows the previous channel's image.
 */
package app.ui2

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.MultiAction
import app.task.HashUtils
import com.evvirix.tv.MainActivity
import com.evvirix.tv.R

/**
 * onSelect is invoked on every bind, including rebinds while scrolling, not only when the user
 * picks a row.
 */
class ChannelListAdapter(
    private val activity: MainActivity,
    private val onClick: ItemAction,
    private val onFocus: ItemAction,
    private val onFocusLost: MainActivityAction,
    private val onSelect: ItemAction
) : RecyclerView.Adapter<ItemViewHolder>() {
    private val epg: EpgManager = EpgManager
    /**
     * The adapter keeps no copy of this list, so after replacing it the caller must notify the
     * RecyclerView for rows to change.
     */
    @JvmField
    var items: List<Channel> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Every size is a dp value times the density, truncated by toInt; at density 2.0 the row
        // is 66 px tall with a 6 px gap below it.
        val dp = activity.resources.displayMetrics.density
        val root = LinearLayout(activity).apply {
            layoutParams = RecyclerView.LayoutParams(-1, (dp * 33).toInt()).apply {
                bottomMargin = (dp * 3).toInt()
            }
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding((dp * 6).toInt(), (dp * 1).toInt(), (dp * 8).toInt(), (dp * 1).toInt())
            isFocusable = true
            // Touch-mode focus is enabled only on TV, so on a phone a tap clicks at once instead
            // of first moving focus.
            isFocusableInTouchMode = UiUtils.isTv(context)
        }

        val number = TextView(activity).apply {
            textSize = 11f
            typeface = Typeface.MONOSPACE
            setTextColor(-657413)
            gravity = Gravity.CENTER
            includeFontPadding = false
            // The fixed 26dp width keeps numbers aligned across rows, and the full height centres
            // them vertically.
            layoutParams = LinearLayout.LayoutParams((dp * 26).toInt(), -1).apply {
                marginEnd = (dp * 4).toInt()
            }
        }.also(root::addView)

        val logoBox = FrameLayout(activity).apply {
            background = UiUtils.unfocusedBackground(context, (dp * 5).toInt())
            // Clipping to the background's outline makes the logo follow the box's shape.
            clipToOutline = true
            layoutParams = LinearLayout.LayoutParams((dp * 25).toInt(), (dp * 25).toInt())
        }
        val initials = TextView(activity).apply {
            textSize = 9f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(-657413)
            gravity = Gravity.CENTER
            includeFontPadding = false
        }.also {
            logoBox.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
        // The logo stacks over the initials in the same box and starts GONE, so the initials show
        // until an image arrives.
        val logo = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding((dp * 1).toInt(), (dp * 1).toInt(), (dp * 1).toInt(), (dp * 1).toInt())
            visibility = View.GONE
        }.also {
            logoBox.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
        root.addView(logoBox)

        val info = HashUtils.createLinearLayout(activity, 1, 16).apply {
            setPadding((dp * 9).toInt(), 0, 0, 0)
            // Zero width with weight 1 gives this column whatever width the number and logo leave.
            layoutParams = LinearLayout.LayoutParams(0, -1, 1f)
        }
        val name = TextView(activity).apply {
            textSize = 11.5f
            setTextColor(-657413)
            includeFontPadding = false
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        val subtitle = TextView(activity).apply {
            textSize = 9f
            setTextColor(-1711276033)
            includeFontPadding = false
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = (dp * 1).toInt()
            }
        }
        info.addView(name)
        info.addView(subtitle)
        root.addView(info)

        // The views must be passed in the order of ItemViewHolder's constructor parameters.
        return ItemViewHolder(
            root,
            initials,
            logoBox,
            number,
            logo,
            name,
            subtitle,
            (dp * 4).toInt()
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val itemHolder = holder
        val channel = items[position]
        val root = itemHolder.itemView

        // Tagging the row with the channel id lets code that holds only the view tell which
        // channel it shows.
        root.tag = channel.id
        onSelect.invoke(channel)

        val logo = itemHolder.logoView
        val initials = itemHolder.initialsView
        val mediaUrl = channel.logo

        // A number of 0 or less shows a dash instead.
        itemHolder.numberView.text = if (channel.number > 0) {
            channel.number.toString()
        } else {
            "—"
        }
        // A reused holder may still show an older logo, so each bind first restores the
        // initials-only state.
        initials.text = channel.initials
        initials.visibility = View.VISIBLE
        logo.visibility = View.GONE
        itemHolder.nameView.text = channel.name

        val nowAndNext = EpgManager.getNowAndNext(channel)
        val now = nowAndNext.first
        val statusLine = itemHolder.statusView
        // With no current programme the line shows group, then kind with a capital letter, e.g.
        // group "News" and kind "live" give "News · Live".
        statusLine.text = if (now != null) {
            HashUtils.concat("Now: ", now.title)
        } else {
            HashUtils.join(
                channel.group,
                " · ",
                channel.kind.replaceFirstChar { it.uppercase() }
            )
        }

        // Undoes any focus styling the row kept from the channel it showed before.
        root.background = itemHolder.normalBackground
        root.scaleX = 1f
        root.scaleY = 1f
        root.elevation = 0f
        // A fresh listener per bind captures this channel, so focus callbacks report the channel
        // the row shows now.
        root.onFocusChangeListener = ChannelRowFocusListener(
            itemHolder,
            onFocus,
            channel,
            onFocusLost
        )
        root.setOnClickListener(ActionClickListener(onClick, channel, 0))
        // A long press goes to the same onClick action, with the same arguments, as a tap.
        root.setOnLongClickListener(ActionLongClickListener(onClick, channel, 0))

        val imageLoader = ImageLoader
        val context = root.context
        if (imageLoader.shouldLoad(context, mediaUrl)) {
            imageLoader.displayImage(logo, mediaUrl, MultiAction(6, itemHolder))
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        val itemHolder = holder
        val logo = itemHolder.logoView
        logo.setImageDrawable(null)
        // Clears the view's tag under this key along with the drawable, so a reused view starts
        // with neither.
        logo.setTag(R.style.AppTheme_Launch, null as Any?)
        logo.visibility = View.GONE
        itemHolder.initialsView.visibility = View.VISIBLE
    }

}
