package app.task;

import app.actions.ConnectionState;

import com.evvirix.tv.ultravpn.UltraVpnActivity;

/**
 * Runnable chosen by kind, posted to an activity's UI handler. Kind 5 shows a new tunnel state on
 * the UltraVPN screen (status pill, and with it the profile rows).
 */
public final class ActivityRunnable implements Runnable {
    public final UltraVpnActivity activity;
    public final ConnectionState state;
    public final int kind;

    public ActivityRunnable(UltraVpnActivity activity, ConnectionState state, int kind) {
        this.activity = activity;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // The screen may already be gone when the post runs.
                if (this.activity.isDestroyed()) {
                    return;
                }
                this.activity.updateStatusPill(this.state);
                return;
            }
        }
    }
}
