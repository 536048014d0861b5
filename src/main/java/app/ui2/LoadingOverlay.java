package app.ui2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.tasks.DispatchTask;

/** Loading overlay with a stepped progress bar and a status line. */
public final class LoadingOverlay {
    /**
     * The step ranges 0..3, so the bar reaches at most 3/4 until dismiss() fills it.
     */
    public int step;
    public boolean dismissed;
    public boolean busy;
    public TextView statusText;
    public TextView detailText;
    public FrameLayout progressBar;
    public FrameLayout overlayView;
    public ObjectAnimator pulseAnimator;
    public MainActivityAction callback;
    public final Activity activity;

    public LoadingOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * The flags are set before the view check, so later showStep calls are ignored even when no
     * overlay view exists. Repeat calls do nothing.
     */
    public final void dismiss() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        this.busy = false;
        View overlay = this.overlayView;
        if (overlay == null) {
            return;
        }
        // The bar is filled to full before the 300 ms fade-out.
        scaleProgress(1.0f);
        overlay.animate().alpha(0.0f).setDuration(300L).withEndAction(new DispatchTask(this, overlay, 2)).start();
    }

    public final GradientDrawable createBackground(boolean isSuccess) {
        if (isSuccess) {
            // A 999dp radius gives fully rounded ends at any practical height.
            return UiUtils.roundedDrawable(UiUtils.dpToPx(this.activity, 999));
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UiUtils.dpToPx(this.activity, 999));
        drawable.setColor(862480488);
        return drawable;
    }

    public final void scaleProgress(float scale) {
        View progressBar = this.progressBar;
        if (progressBar != null) {
            ViewPropertyAnimator animator = progressBar.animate();
            if (animator == null || (animator = animator.scaleX(scale)) == null || (animator = animator.setDuration(300L)) == null || (animator = animator.setInterpolator(new DecelerateInterpolator())) == null) {
                return;
            }
            animator.start();
        }
    }

    public final void showStep(String statusMessage) {
        // Ignored once dismissed or while busy.
        if (this.dismissed || this.busy) {
            return;
        }
        // Successive calls show 25%, 50% and 75%, and further calls stay at 75%.
        int stepClamped = Math.min(3, this.step + 1);
        this.step = stepClamped;
        scaleProgress(((float) stepClamped) / 4.0f);
        TextView statusText = this.statusText;
        if (statusText == null) {
            return;
        }
        statusText.setText(statusMessage);
        statusText.setTextColor(-1711276033);
    }
}
