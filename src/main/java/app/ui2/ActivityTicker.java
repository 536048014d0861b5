/*
 * Runnable that keeps re-posting itself on the activity's main handler, with mode picking one of
 * two periodic jobs. Mode 0 runs only while the activity is resumed: it refreshes the license
 * status and chooses its next delay. Any other mode syncs the account when a token exists, queues
 * a ScreenRefreshTask on the background executor and re-posts every 300000 ms.
 */
package app.ui2;

import android.os.Handler;

import com.evvirix.tv.MainActivity;

public final class ActivityTicker implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ActivityTicker(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                // When the activity is not resumed nothing is posted, so this loop stops here
                // until it is posted again.
                if (activity.resumed) {
                    activity.refreshLicenseStatus(false);
                    Handler handler = activity.mainHandler;
                    Long override = activity.lastChannelId;
                    long delay;
                    // A non-null lastChannelId is used directly as the delay in milliseconds and
                    // overrides the 15 s or 60 s choice below.
                    if (override != null) {
                        delay = override;
                    } else {
                        LicenseOverlay license = activity.getPlayback();
                        // Poll every 15 s while anything is pending, otherwise every minute.
                        delay = license.blockingOverlay == null && license.disabledOverlay == null
                                && license.expiredOverlay == null && !activity.hasOpenPanel()
                                ? 60000L : 15000L;
                    }
                    handler.postDelayed(this, delay);
                }
                return;
            }
            // Unlike mode 0 this branch re-posts unconditionally, so it keeps running whether or
            // not the activity is resumed.
            default: {
                MainActivity activity = this.activity;
                if (activity.getAccount().hasToken()) {
                    MainActivity.syncAccount(activity);
                }
                activity.backgroundExecutor.execute(new ScreenRefreshTask(activity, 2));
                activity.mainHandler.postDelayed(this, 300000L);
                return;
            }
        }
    }
}
