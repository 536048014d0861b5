/*
 * Drives a full-screen loading overlay for one activity. showLoading builds the views when needed
 * and adds them over the content. Each showStep or setStatus call advances the bar by a quarter
 * and replaces the status text, and clearStatus or dismiss fills the bar and fades the overlay
 * out. The dismissed and busy flags gate updates: after dismissal, steps are ignored until
 * showLoading rebuilds the views, and while busy, steps are ignored and only the retry line acts.
 * No method here sets busy to true.
 */
package app.ui2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.DispatchTask;

/** Loading overlay with a stepped progress bar and a status line. */
public final class LoadingOverlay {
    /**
     * Steps shown since the last showLoading, capped at 3, so the bar stops at three quarters
     * until dismiss fills it.
     */
    public int step;
    /**
     * Set by dismiss; showLoading then builds a fresh overlay instead of reusing the old views.
     */
    public boolean dismissed;
    /**
     * While true, showStep ignores new statuses and the retry line may run callback.
     */
    public boolean busy;
    public TextView statusText;
    public TextView detailText;
    public FrameLayout progressBar;
    public FrameLayout overlayView;
    public ObjectAnimator pulseAnimator;
    /**
     * Run by the retry line; cleared by showLoading and clearStatus so a stale retry cannot fire.
     */
    public MainActivityAction callback;
    public final Activity activity;

    public LoadingOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * Marks the overlay dismissed at once so later steps are dropped, then animates the bar to
     * full width and fades the overlay over 300 ms with a DispatchTask end action; a second call
     * returns early, and with no views built only the flags change.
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
        scaleProgress(1.0f);
        overlay.animate().alpha(0.0f).setDuration(300L).withEndAction(new DispatchTask(this, overlay, 2)).start();
    }

    /**
     * Pill background for the bar (true) or the track (false); the 999 dp radius exceeds the 6 dp
     * height, so the ends are fully round.
     */
    public final GradientDrawable createBackground(boolean isSuccess) {
        if (isSuccess) {
            return UiUtils.focusedBackground(UiUtils.dp(this.activity, 999));
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UiUtils.dp(this.activity, 999));
        drawable.setColor(862480488);
        return drawable;
    }

    /**
     * Animates the bar's horizontal scale over 300 ms; with the pivot at the left edge, 0.5 fills
     * the left half of the track. Does nothing before the views exist.
     */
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
        if (this.dismissed || this.busy) {
            return;
        }
        // Steps go 1, 2, 3 and then stay at 3: the bar scales to 0.25, then 0.5, then 0.75 on
        // every later call.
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

    /**
     * Shows the overlay over the whole screen with the given status, or, when it is already up,
     * starts it over from the first step (the retry after an error). The retry line under the
     * status stays hidden until LoadErrorReporter shows it.
     */
    public final void showLoading(String statusMessage) {
        Activity activity = this.activity;
        // Views are built on first use and again after a dismiss; otherwise the existing overlay
        // is reused and only reset below.
        if (this.dismissed || this.overlayView == null) {
            FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(0xF20B0F17);
            // Clickable so touches on the backdrop do not reach the views underneath.
            overlay.setClickable(true);
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            // A 360 dp wide column wrapping its height (-2 is WRAP_CONTENT), centred in the
            // overlay.
            overlay.addView(column, new FrameLayout.LayoutParams(UiUtils.dp(activity, 360), -2, Gravity.CENTER));
            TextView title = new TextView(activity);
            UiUtils.styleTitle(title, activity.getString(com.evvirix.tv.R.string.app_name), 22.0f);
            column.addView(title);
            FrameLayout track = new FrameLayout(activity);
            track.setBackground(createBackground(false));
            LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(activity, 6));
            trackParams.topMargin = UiUtils.dp(activity, 18);
            column.addView(track, trackParams);
            FrameLayout bar = new FrameLayout(activity);
            bar.setBackground(createBackground(true));
            // Left pivot with scale 0 makes the bar start empty and grow rightwards as
            // scaleProgress raises its scale.
            bar.setPivotX(0.0f);
            bar.setScaleX(0.0f);
            track.addView(bar, new FrameLayout.LayoutParams(-1, -1));
            TextView status = new TextView(activity);
            status.setGravity(Gravity.CENTER_HORIZONTAL);
            status.setTextSize(14.0f);
            status.setPadding(0, UiUtils.dp(activity, 14), 0, 0);
            column.addView(status, new LinearLayout.LayoutParams(-1, -2));
            TextView retry = new TextView(activity);
            UiUtils.styleBody(retry, "Retry", 14.0f);
            retry.setGravity(Gravity.CENTER);
            retry.setPadding(UiUtils.dp(activity, 22), UiUtils.dp(activity, 8), UiUtils.dp(activity, 22), UiUtils.dp(activity, 8));
            retry.setFocusable(true);
            // Focusable for remote navigation; focus on touch is enabled only when UiUtils.isTv
            // holds.
            retry.setFocusableInTouchMode(UiUtils.isTv(activity));
            retry.setVisibility(View.GONE);
            retry.setOnFocusChangeListener((view, hasFocus) -> view.setBackground(hasFocus
                    ? UiUtils.focusedBackground(activity, UiUtils.dp(activity, 18))
                    : UiUtils.unfocusedBackground(activity, UiUtils.dp(activity, 18))));
            // OK on the retry line runs the callback LoadErrorReporter set (the connect chain again).
            retry.setOnClickListener(view -> {
                MainActivityAction onRetry = this.callback;
                // Clicks act only while busy, so an idle retry line does nothing even when a
                // callback is set.
                if (this.busy && onRetry != null) {
                    onRetry.invoke();
                }
            });
            LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(-2, -2);
            retryParams.topMargin = UiUtils.dp(activity, 14);
            column.addView(retry, retryParams);
            this.overlayView = overlay;
            this.progressBar = bar;
            this.statusText = status;
            // The retry line is kept in detailText, which is set together with overlayView, so the
            // reset below finds it non-null.
            this.detailText = retry;
            this.dismissed = false;
            activity.addContentView(overlay, new FrameLayout.LayoutParams(-1, -1));
        }
        // Clearing busy, callback and step before showStep lets a retry start again at the first
        // quarter; with busy still set the new status would be ignored.
        this.busy = false;
        this.callback = null;
        this.step = 0;
        this.detailText.setVisibility(View.GONE);
        showStep(statusMessage);
    }

    /** The next step of the connect chain. */
    public final void setStatus(String statusMessage) {
        showStep(statusMessage);
    }

    /** The connect chain is done: the overlay fills its bar and fades out. */
    public final void clearStatus() {
        // Clearing busy and callback first makes the retry line inert while the overlay fades.
        this.busy = false;
        this.callback = null;
        dismiss();
    }
}
