/*
 * Styles a view when it gains or loses focus, in one of three ways picked by kind. Kind 0 scales a
 * round cast item and draws an outline ring on it. Kind 1 makes the player's seek bar thicker and
 * its knob larger. Any other kind gives a category row a gradient and reloads the sidebar
 * channels. The untyped host and payload are cast to the types each branch needs, so a kind paired
 * with the wrong objects throws ClassCastException when focus changes.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import app.catalog.CategoryCount
import com.evvirix.tv.PlayerActivity

class FocusChangeListener(
    private val host: Any,
    private val payload: Any,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only 0 and 1 are matched exactly; every other value, negative ones included, falls
        // through to the category-row branch.
        when (kind) {
            0 -> {
                val holder = host as CastViewHolder
                val adapter = payload as CastAdapter
                // The view grows by 8% on focus and returns to normal size on blur, animated over
                // 120 ms.
                val targetScale = if (hasFocus) 1.08f else 1f
                view.animate().scaleX(targetScale).scaleY(targetScale).setDuration(120).start()
                // The frame's foreground gets a transparent oval with a 3 dp accent stroke, so
                // only a ring shows over the image; null removes it on blur.
                holder.frame.foreground = if (hasFocus) {
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.TRANSPARENT)
                        setStroke(UiUtils.dp(adapter.context, 3), Color.rgb(37, 184, 222))
                    }
                } else {
                    null
                }
            }
            1 -> {
                val activity = host as PlayerActivity
                val knob = payload as View
                // Focused means a 6 dp track and a 20 dp knob, against 3 dp and 11 dp unfocused;
                // dpToPx turns these into pixels for the current density.
                val progressHeight = activity.dpToPx(if (hasFocus) 6 else 3)
                val knobSize = activity.dpToPx(if (hasFocus) 20 else 11)
                (activity.progressFill.layoutParams as LinearLayout.LayoutParams).height = progressHeight
                (activity.progressRest.layoutParams as LinearLayout.LayoutParams).height = progressHeight
                (knob.layoutParams as LinearLayout.LayoutParams).apply {
                    width = knobSize
                    height = knobSize
                }.also { knob.layoutParams = it }
                (knob.background as GradientDrawable).apply {
                    setColor(if (hasFocus) Color.rgb(37, 184, 222) else Color.WHITE)
                    setStroke(if (hasFocus) activity.dpToPx(3) else 0, Color.WHITE)
                }
                activity.progressRest.setBackgroundColor(
                    if (hasFocus) 0x55ffffff.toInt() else 0x2effffff.toInt()
                )
                activity.progressLine.requestLayout()
            }
            else -> {
                val activity = host as PlayerActivity
                val group = (payload as CategoryCount).categoryName
                view.background = if (hasFocus) {
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(0xff2c6fe0.toInt(), 0xff25b8de.toInt())
                    ).apply { cornerRadius = activity.dpToPx(8).toFloat() }
                } else activity.transparentButtonBackground()
                // The channel list is only rebuilt when focus lands on a different group, so
                // moving focus back to the selected row does not reload it.
                if (hasFocus && activity.selectedGroup != group) {
                    activity.selectedGroup = group
                    activity.populateSidebarChannels(group, false)
                }
            }
        }
    }
}
