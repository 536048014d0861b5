/*
 * Tracks how many activities are started and counts moves to the background in the static fields
 * of UiUtils. onActivityStarted adds one and onActivityStopped subtracts one, clamping at zero. A
 * stop that brings the count to zero adds one to backgroundCount, but only when the stop is not
 * part of a configuration change and awaitingBackground is set; that flag is then cleared, so each
 * arming counts once. The other callbacks do nothing.
 */
package app.ui2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityStopped(Activity activity) {
        // Android starts the next activity before it stops the previous one. Switching screens
        // goes 1 → 2 → 1, never through 0, so only leaving the app reaches zero.
        UiUtils.startedCount = UiUtils.startedCount - 1;
        if (UiUtils.startedCount < 0) {
            // The clamp keeps an extra stop, for example one with no matching start, from driving
            // the count negative and hiding later transitions.
            UiUtils.startedCount = 0;
        }
        // Count a move to the background once the last started activity stops
        if (UiUtils.startedCount == 0 && !activity.isChangingConfigurations() && UiUtils.awaitingBackground) {
            UiUtils.awaitingBackground = false;
            UiUtils.backgroundCount = UiUtils.backgroundCount + 1;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        UiUtils.startedCount = UiUtils.startedCount + 1;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
