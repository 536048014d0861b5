/*
 * Sets a view's width to a fraction of its FrameLayout parent's current width when the task runs.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

public final class ViewWidthTask implements Runnable {
    public final FrameLayout parent;
    public final float fraction;
    public final View target;

    public ViewWidthTask(FrameLayout parent, float fraction, View target) {
        this.parent = parent;
        this.fraction = fraction;
        this.target = target;
    }

    @Override
    public final void run() {
        // Size the target to a fraction of the parent's width, never negative
        int targetWidth = (int) (parent.getWidth() * fraction);
        if (targetWidth < 0) targetWidth = 0;
        // New params replace the target's old ones, discarding any margins or gravity, and the
        // height becomes MATCH_PARENT.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        target.setLayoutParams(lp);
    }
}
