/*
 * Relaunches the main activity after device boot, but only when the boot_start_enabled preference
 * is on, either directly or through a task posted to the main thread.
 */
package com.evvirix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import app.ui2.BackgroundTask;

public final class BootStartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(intent,"intent");
        if (!Intrinsics.areEqual(intent.getAction(),Intent.ACTION_BOOT_COMPLETED)) {
            return;
        }
        final SharedPreferences preferences =
                context.getSharedPreferences("evvirix", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("boot_start_enabled", false)) {
            return;
        }
        final Intent launchIntent =
                new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 10 and later limit activity starts from the background, and the
        // draw-over-other-apps permission is an exemption, so this path hands the launch to
        // BackgroundTask.
        if (Build.VERSION.SDK_INT >= 29 && Settings.canDrawOverlays(context)) {
            // goAsync keeps the broadcast alive after onReceive returns, and its PendingResult
            // goes to the task.
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new BackgroundTask(context, handler, launchIntent, pendingResult, 0));
            return;
        }
        // The system may refuse this start, so any failure is logged instead of crashing the
        // receiver.
        try { context.startActivity(launchIntent); }
        catch (Throwable e) { Log.w("EvviRixBoot", "Boot start refused by the system", e); }
    }
}
