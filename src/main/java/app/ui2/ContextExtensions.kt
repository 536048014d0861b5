package app.ui2

import android.content.Context

/** dp → px for a Context, as UiUtils.dp (used by the Kotlin views, e.g. FocusChangeListener kind 0). */
fun Context.dpToPx(dp: Int): Int = UiUtils.dp(this, dp)
