/*
 * Connects the VpnManager singleton to the held profile, using the activity as context. Both
 * branches make the same call, so kind does not change the behaviour.
 */
package app.actions;

import com.evvirix.tv.ultravpn.UltraVpnActivity;

public final class ProfileRunnable implements Runnable {
	public final UltraVpnActivity activity;
	public final VpnProfile profile;
	public final int kind;

	@Override
	public final void run() {
		switch (kind) {
			default: {
				final VpnManager instance2 = VpnManager.instance;
				final UltraVpnActivity ctx2 = this.activity;
				final VpnProfile profile2 = this.profile;
				instance2.connect(ctx2, profile2);
				break;
			}
			case 0: {
				final VpnManager instance = VpnManager.instance;
				final UltraVpnActivity ctx = this.activity;
				final VpnProfile profile = this.profile;
				instance.connect(ctx, profile);
				break;
			}
		}
	}

	/**
	 * Only references to the activity and profile are stored; nothing is checked or copied.
	 */
	public ProfileRunnable(final UltraVpnActivity activity, final VpnProfile profile, final int kind) {
		this.kind = kind;
		this.activity = activity;
		this.profile = profile;
	}
}
