package app.ui

import android.view.View
import android.view.ViewGroup
import app.views.ViewGroupChildren

// The view comes first, followed by the walk over a group's children.
fun viewTreeWalker(
    base: View
): Sequence<View> = sequence {
    yield(base)

    if (base is ViewGroup) yieldAll(
        DescendantIterator(ViewGroupChildren(2, base))
    )
}
