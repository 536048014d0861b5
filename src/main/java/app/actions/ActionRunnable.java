/*
 * Runs one UltraVpnActivity action off a Runnable: kinds 0 and 1 both disconnect the VpnManager
 * singleton using the activity as context, and any other kind marks the status pill as VPN
 * permission denied. The callers shown run the disconnect kinds on their own new Thread.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

import app.ui2.UiUtils;

import com.evvirix.tv.ultravpn.UltraVpnActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
	public final UltraVpnActivity activity;
	public final int kind;

	@Override
	public final void run() {
		switch (kind) {
			default: {
				final UltraVpnActivity activity = this.activity;
				final TextView statusPill = activity.statusPill;
				// statusPill is a late-initialised field; if the activity has not set it yet this
				// throws UninitializedPropertyAccessException instead of a NullPointerException.
				if (statusPill == null) {
					Intrinsics.throwUninitializedPropertyAccessException("statusPill");
					throw null;
				}
				statusPill.setText("● VPN permission denied");
				final View statusPill2 = activity.statusPill;
				if (statusPill2 != null) {
					// The pill gets a rounded background of a fixed colour with a 14dp radius
					// converted for the activity's screen density.
					statusPill2.setBackground(UiUtils.roundedBackground(-11722977,
							UiUtils.dp(activity,
								14), 4));
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("statusPill");
					throw null;
				}
				return;
			}
			case 1:{
				final VpnManager instance2 = VpnManager.instance;
				final UltraVpnActivity ctx2 = this.activity;
				instance2.disconnect(ctx2);
				return;
			}
			case 0: {
				final VpnManager instance = VpnManager.instance;
				final UltraVpnActivity ctx = this.activity;
				instance.disconnect(ctx);
				return;
			}
		}
	}

	public ActionRunnable(final UltraVpnActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}
}
