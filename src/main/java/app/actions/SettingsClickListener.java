/*
 * Handles two UltraVPN settings taps. Kind 0 builds an Add WireGuard profile dialog with a
 * one-line name field and a multi-line config field, and passes both fields to
 * ProfileDialogListener when Save is pressed. Any other kind flips the app-only tunnel scope
 * preference, refreshes the scope row and, while connected, shows a toast asking the user to
 * reconnect.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.telemetry.ProfileStore;
import app.ui2.UiUtils;

import com.evvirix.tv.ultravpn.UltraVpnActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
	public final UltraVpnActivity activity;
	public final int kind;

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			default: {
				final UltraVpnActivity ultraVpnActivity = this.activity;
				final ProfileStore store = ultraVpnActivity.store;
				if (store == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				// Reading and writing both go through the store's data cast to SharedPreferences,
				// so the toggle reads the value it last wrote.
				final SharedPreferences prefs = (SharedPreferences) store.data;
				// A missing preference counts as true, so the first tap stores false; a stored
				// false becomes true.
				final boolean appOnly = !prefs.getBoolean("tunnel_app_only",
						true);
				final ProfileStore d2 = ultraVpnActivity.store;
				if (d2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null;
				}
				((SharedPreferences) d2.data).edit().putBoolean("tunnel_app_only", appOnly)
					.apply();
				ultraVpnActivity.refreshScopeRow();
				// The toast appears only when VpnManager reports CONNECTED; the running tunnel is
				// not reconfigured here.
				if (Intrinsics.areEqual(VpnManager.state,
							ConnectionState.CONNECTED))
					Toast.makeText(ultraVpnActivity,
						(CharSequence)
						"Reconnect for this to take effect", 1)
						.show();
				return;
			}
			case 0:{
				final UltraVpnActivity ctx = this.activity;
				final LinearLayout linearLayout = new LinearLayout(ctx);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				// Padding is 20dp left and right and 10dp top and bottom, each converted for the
				// screen density.
				linearLayout.setPadding(UiUtils.dp(ctx, 20), UiUtils.dp(ctx, 10), UiUtils.dp(ctx, 20), UiUtils.dp(ctx, 10));
				final EditText editText = new EditText(ctx);
				editText.setHint("Profile name (e.g. Berlin)");
				editText.setSingleLine(true);
				editText.setTextColor(-1);
				editText.setHintTextColor(-1711276033);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each field spans the dialog
				// width and is as tall as its content.
				linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
				final EditText editText2 = new EditText(ctx);
				editText2.setHint("[Interface]\nPrivateKey = ...\nAddress = ...\n\n[Peer]\nPublicKey = ...\nEndpoint = ...");
				editText2.setTextColor(-1);
				editText2.setHintTextColor(-1711276033);
				editText2.setSingleLine(false);
				editText2.setMinLines(8);
				editText2.setGravity(Gravity.TOP | Gravity.START);
				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
				layoutParams.setMargins(0, UiUtils.dp(ctx, 12), 0, 0);
				linearLayout.addView(editText2, layoutParams);
				// ProfileDialogListener kind 0 gets both fields and the activity and reads their
				// text when Save is clicked; Cancel has no listener and only closes the dialog.
				new AlertDialog.Builder(ctx).setTitle("Add WireGuard profile").setView(linearLayout).setPositiveButton("Save", new ProfileDialogListener(editText, editText2, ctx, 0)).setNegativeButton("Cancel", null).show();
				return;
			}
		}
	}

	public SettingsClickListener(final UltraVpnActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}
}
