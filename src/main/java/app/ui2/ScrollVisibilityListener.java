/*
 * Shows or hides a "more below" indicator as a ScrollView scrolls, based on whether content
 * remains beneath the visible area.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

public final class ScrollVisibilityListener implements View.OnScrollChangeListener {
    public final ImageView moreIndicator;
    public final ScrollView scrollView;

    public ScrollVisibilityListener(ImageView moreIndicator, ScrollView scrollView) {
        this.moreIndicator = moreIndicator;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Show the indicator only while more content lies below
        boolean scrolled = scrollView.canScrollVertically(1);
        // canScrollVertically(1) tests downward scrolling. At the bottom it is false, so the
        // indicator becomes GONE and drops out of layout.
        int visibility = View.GONE;
        if (scrolled) {
            visibility = View.VISIBLE;
        }
        moreIndicator.setVisibility(visibility);
    }
}
