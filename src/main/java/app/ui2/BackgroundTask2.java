/*
 * Runnable with two unrelated jobs, picked by the constructor that built it, which reuses the same
 * generic fields for different objects. Mode 0 starts an activity from the stored intent and then
 * schedules an overlay cleanup three seconds later on the given handler. Mode 1 asks the device
 * API to ensure the device record and turns the outcome into posts on the activity's main handler:
 * an optional screen refresh, an error report, an extra dispatch for status 429 or 503, or a
 * licence sync on success.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.boot.OverlayCleanupTask;
import app.remote.DeviceApi;
import app.tasks.DispatchTask;

import com.evvirix.tv.MainActivity;
import result.ResultKt;

public final class BackgroundTask2 implements Runnable {
    /**
     * 0 for the activity-start job and 1 for the device-ensure job; it is fixed by the constructor
     * chosen.
     */
    public final int mode;
    public final Context context;
    /**
     * In mode 1 this holds the DeviceApi and in mode 0 the Intent to start; the fields below
     * likewise change type by mode, and run casts them to match.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Mode 1: the four strings are passed in this order as the first four arguments of
     * ensureDevice.
     */
    public BackgroundTask2(MainActivity mainActivity, boolean flag, DeviceApi deviceApi, String str, String str2, String str3, String str4) {
        this.mode = 1;
        this.context = mainActivity;
        this.flag = flag;
        this.first = deviceApi;
        this.second = str;
        this.third = str2;
        this.fourth = str3;
        this.fifth = str4;
    }

    /**
     * Mode 0: the intent to start, the handler for the delayed cleanup, and the flag, window
     * manager, view and pending result handed to that cleanup.
     */
    public BackgroundTask2(Context context, Intent intent, Handler handler, boolean flag, WindowManager windowManager, View view, BroadcastReceiver.PendingResult pendingResult) {
        super();
        this.mode = 0;
        this.context = context;
        this.first = intent;
        this.second = handler;
        this.flag = flag;
        this.third = windowManager;
        this.fourth = view;
        this.fifth = pendingResult;
    }

    @Override
    public final void run() {
        Object ensureResponse;
        int mode = this.mode;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        boolean flag = this.flag;
        Context context = this.context;
        switch (mode) {
            case 0:
                try {
                    // A refused start is only logged, so the cleanup below is scheduled 3000 ms
                    // later whether or not the start succeeded.
                    context.startActivity((Intent) first);
                } catch (Throwable th) {
                    Log.w("EvviRixBoot", "Boot start refused by the system", th);
                }
                ((Handler) second).postDelayed(new OverlayCleanupTask(flag, (WindowManager) third, (View) fourth, (BroadcastReceiver.PendingResult) fifth), 3000L);
                break;
            default:
                MainActivity mainActivity = (MainActivity) context;
                Handler handler = mainActivity.mainHandler;
                DeviceApi deviceApi = (DeviceApi) first;
                String str = (String) second;
                String str2 = (String) third;
                String str3 = (String) fourth;
                String str4 = (String) fifth;
                int initialIndex = MainActivity.INITIAL_INDEX;
                // Any exception from ensureDevice is wrapped in Result.Failure, so the steps below always
                // run. UI work is posted through mainHandler.
                try {
                    // Besides the four strings, the device secret read from secureStore and the
                    // device info are sent.
                    ensureResponse = deviceApi.ensureDevice(str, str2, str3, str4, mainActivity.secureStore().getString("laratv_device_secret"), UiUtils.deviceInfo(mainActivity));
                } catch (Throwable th2) {
                    ensureResponse = new kotlin.Result.Failure(th2);
                }
                // The flag requests a screen refresh (ScreenRefreshTask mode 3), posted before the
                // result is examined and regardless of the outcome.
                if (flag) {
                    handler.post(new ScreenRefreshTask(mainActivity, 3));
                }
                Throwable thExceptionOrNull = ResultKt.exceptionOrNull(ensureResponse);
                if (thExceptionOrNull != null) {
                    handler.post(new LoadErrorReporter(mainActivity, thExceptionOrNull, 1));
                    ApiException apiException = thExceptionOrNull instanceof ApiException ? (ApiException) thExceptionOrNull : null;
                    // Only these two statuses add a DispatchTask with mode 14 after the error
                    // report; any other failure gets the report alone.
                    if (apiException != null && (apiException.statusCode == 429 || apiException.statusCode == 503)) {
                        handler.post(new DispatchTask(mainActivity, apiException, 14));
                    }
                }
                // Any result not wrapped in Result.Failure is treated as an EnsureResponse and handed on
                // for licence sync.
                if (!(ensureResponse instanceof kotlin.Result.Failure)) {
                    EnsureResponse ensureResponse2 = (EnsureResponse) ensureResponse;
                    handler.post(new LicenseSyncTask(3, mainActivity, ensureResponse2, flag));
                }
                break;
        }
    }

}
