package com.evvirix.tv.ultravpn;

import app.actions.VpnManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the UltraVPN tunnel back after boot when the persisted desired state is on.
 */
public final class UltraVpnBootReceiver extends BroadcastReceiver {

    public static final int ZERO = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // All other broadcast actions are ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        Context applicationContext = context.getApplicationContext();
        // The key defaults to false, so nothing restarts unless it was stored as true. Mode 0 is
        // MODE_PRIVATE.
        if (!applicationContext.getApplicationContext().getSharedPreferences("ultravpn_profiles", Context.MODE_PRIVATE)
                .getBoolean("tunnel_desired_on", false)) return;
        // Keep the broadcast pending while the restore runs on a worker thread.
        final android.content.BroadcastReceiver.PendingResult pending = goAsync();
        // restore runs off the main thread. finish is called only after restore returns.
        new Thread(() -> {
            VpnManager.INSTANCE.restore(applicationContext);
            pending.finish();
        }).start();
    }
}
