/*
 * Handles an on/off toggle, where checked is the state before the tap. For kind 0 a VPN profile is
 * switched: when it was on, the tunnel stops being wanted and a disconnect runs on a new thread;
 * when it was off, the profile is selected and marked wanted, a one-time notification permission
 * request may come first on API 33 and later, and then it connects. Any other kind adds or removes
 * a channel from favourites and redraws MainActivity.
 */
package app.actions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.evvirix.tv.MainActivity;
import com.evvirix.tv.ultravpn.UltraVpnActivity;

import app.telemetry.ProfileStore;
import app.ui2.Channel;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleClickListener implements View.OnClickListener {
	public final Object data;
	public final boolean checked;
	public final Activity activity;
	public final int kind;

	@Override
	public final void onClick(final View toggle) {
		switch (kind) {
			default: {
				final MainActivity mainActivity = (MainActivity) activity;
				final Channel channel = (Channel) data;
				// checked means the channel is already a favourite, so the tap removes it; the
				// change is saved before the preview and categories are redrawn.
				if (checked)
					mainActivity.favoriteIds.remove(channel.id);
				else
					mainActivity.favoriteIds.add(channel.id);
				mainActivity.saveFavoritesAndHistory();
				mainActivity.renderPreview();
				mainActivity.renderCategories();
				break;
			}
			case 0: {
				final UltraVpnActivity ultraVpnActivity = (UltraVpnActivity) activity;
				final VpnProfile vpnProfile = (VpnProfile) data;
				final String id = vpnProfile.id;
				if (checked) {
					final ProfileStore d = ultraVpnActivity.store;
					if (d == null) {
						Intrinsics.throwUninitializedPropertyAccessException("store");
						throw null;
					}
					d.setTunnelDesired(false);
					new Thread(new ActionRunnable(ultraVpnActivity, 0)).start();
					break;
				}
				final ProfileStore d2 = ultraVpnActivity.store;
				if (d2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				d2.setSelectedProfileId(id);
				final ProfileStore d3 = ultraVpnActivity.store;
				if (d3 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				d3.setTunnelDesired(true);
				// The notification permission is requested at most once, because the asked flag is
				// written before the request goes out. On that one path the profile id is kept in
				// pendingProfileId, the request uses code 2018, and connectProfile is not called
				// here.
				if (Build.VERSION.SDK_INT >= 33) {
					final ProfileStore d4 = ultraVpnActivity.store;
					if (d4 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("store");
						throw null;
					}
					if (!((SharedPreferences) d4.data).getBoolean("notification_permission_asked",
							false)) {
						if (ultraVpnActivity.checkSelfPermission(
									"android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
								) {
							ultraVpnActivity.pendingProfileId = id;
							final ProfileStore d5 = ultraVpnActivity.store;
							if (d5 == null) {
								Intrinsics.throwUninitializedPropertyAccessException("store");
								throw null;
							}
							((SharedPreferences) d5.data).edit().putBoolean("notification_permission_asked", true).apply();
							ultraVpnActivity.requestPermissions(new String[] {
									"android.permission.POST_NOTIFICATIONS" }, 2018);
							return;
						}
					}
				}
				// Reached below API 33, after an earlier request was made, or when the permission
				// is already granted.
				ultraVpnActivity.connectProfile(vpnProfile);
				break;
			}
		}
	}

	public ToggleClickListener(final boolean b, final Activity activity, final Object o,
			final int kind) {
		this.kind = kind;
		this.checked = b;
		this.activity = activity;
		this.data = o;
	}
}
