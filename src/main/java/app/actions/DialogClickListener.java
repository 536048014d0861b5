/*
 * Handles a dialog button or list tap by kind, casting target and payload per branch. Kind 0
 * deletes a VPN profile (target is the profile and payload the activity, the reverse of the other
 * kinds), kind 1 starts playback in the LibVLC fallback activity, kind 2 applies a sort order
 * chosen from a list, kind 3 updates a playlist, and any other kind reloads a channel in
 * PlayerActivity.
 */
package app.actions;

import android.content.DialogInterface;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.PlayerActivity;
import com.evvirix.tv.ultravpn.UltraVpnActivity;

import app.telemetry.ProfileStore;
import app.ui2.Channel;
import app.ui2.Playlist;
import app.ui2.SortOrder;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final Object target;
	public final Object payload;
	public final int kind;

	public DialogClickListener(final Object target, final Object payload, final int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int index) {
		switch (kind) {
			default: {
				final PlayerActivity playerActivity = (PlayerActivity) target;
				final Channel channel = (Channel) payload;
				playerActivity.loadSource(channel);
				return;
			}
			case 3: {
				final MainActivity mainActivity = (MainActivity) target;
				final Playlist playlist = (Playlist) payload;
				mainActivity.updatePlaylist(playlist.id, true);
				return;
			}
			case 2: {
				final MainActivity mainActivity = (MainActivity) target;
				final SortOrder[] items = (SortOrder[]) payload;
				// index is the tapped row, so the payload array must be in the dialog's item
				// order; tapping the third entry picks items[2]. The order is set before
				// renderScreen so the redraw uses it.
				mainActivity.sortOrder = items[index];
				dialog.dismiss();
				mainActivity.renderScreen();
				return;
			}
			case 1: {
				final LibVlcFallbackActivity libVlcFallbackActivity = (LibVlcFallbackActivity) target;
				final Channel channel = (Channel) payload;
				libVlcFallbackActivity.startPlayback(channel);
				return;
			}
			case 0: {
				final VpnProfile vpnProfile = (VpnProfile) target;
				final UltraVpnActivity ultraVpnActivity = (UltraVpnActivity) payload;
				// Deleting the connected profile starts a disconnect on a separate thread
				// (ActionRunnable kind 1); the deletion below does not wait for it to finish.
				if (Intrinsics.areEqual(VpnManager.connectedProfileName, vpnProfile.id))
					new Thread(new ActionRunnable(ultraVpnActivity, 1)).start();

				// A deleted profile that was the selected one no longer keeps the tunnel wanted.
				final ProfileStore store = ultraVpnActivity.store;
				if (store == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				// Both the selection and the tunnel-wanted flag are cleared only when the deleted
				// profile is the selected one; deleting any other profile leaves them as they
				// were.
				if (Intrinsics.areEqual(store.getSelectedProfileId(), vpnProfile.id)) {
					final ProfileStore store1 = ultraVpnActivity.store;
					if (store1 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("store");
						throw null;
					}
					store1.setSelectedProfileId(null);
					final ProfileStore store2 = ultraVpnActivity.store;
					if (store2 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("store");
						throw null;
					}
					store2.setTunnelDesired(false);
				}
				final ProfileStore store3 = ultraVpnActivity.store;
				if (store3 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				// The profile leaves the store before the list is rebuilt, so the rebuilt list no
				// longer shows it.
				store3.deleteProfile(vpnProfile.id);
				ultraVpnActivity.rebuildProfileList();
				return;
			}
		}
	}
}
