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
                if (activity.licenseTicksRunning) {
                    activity.refreshLicenseStatus(false);
                    Handler handler = activity.mainHandler;
                    Long override = activity.licenseTickOverrideMs;
                    long delay;
                    if (override != null) {
                        delay = override;
                    } else {
                        PlaybackLicense license = activity.getPlayback();
                        // Poll every 15 s while anything is pending, otherwise every minute.
                        delay = license.pendingCheck == null && license.pendingActivation == null
                                && license.pendingRenewal == null && !activity.needsFastLicenseTicks()
                                ? 60000L : 15000L;
                    }
                    handler.postDelayed(this, delay);
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (activity.getAccount().isSignedIn()) {
                    MainActivity.syncAccount(activity);
                }
                activity.backgroundExecutor.execute(new MainActivityJob(activity, 2));
                activity.mainHandler.postDelayed(this, 300000L);
                return;
            }
        }
    }
}
