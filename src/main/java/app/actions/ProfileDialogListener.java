/*
 * Handles clicks on two kinds of dialog, chosen by the variant. Variant 0 reads a profile name and
 * a pasted WireGuard config from two text fields and validates the config by parsing it. It then
 * stores the config as a new VpnProfile through the UltraVpnActivity's ProfileStore and rebuilds
 * that screen's list. Any other variant reads the clicked option label and acts on one
 * MainActivity playlist: setting it as default, refreshing, opening, showing its Xtream account
 * details or deleting it.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import app.telemetry.ProfileStore;
import app.ui2.PlaybackStore;
import app.ui2.Playlist;
import app.ui2.XtreamAccount;

import com.evvirix.tv.MainActivity;
import com.evvirix.tv.ultravpn.UltraVpnActivity;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import kotlin.text.Charsets;

public final class ProfileDialogListener implements DialogInterface.OnClickListener {
    public final int switching;
    /**
     * The three stored objects change meaning by variant. For variant 0 they are the name field,
     * the config field and the UltraVpnActivity; otherwise they are the option labels, the
     * MainActivity and the Playlist.
     */
    public final Object store;
    public final KeyEvent.Callback this$0;
    public final Object activity;

    public ProfileDialogListener(Object first, KeyEvent.Callback callback, Object third, int variant) {
        this.switching = variant;
        this.store = first;
        this.this$0 = callback;
        this.activity = third;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int variant = this.switching;
        Object third = this.activity;
        KeyEvent.Callback callback = this.this$0;
        Object first = this.store;
        switch (variant) {
            case 0:
                EditText nameField = (EditText) first;
                EditText textArea = (EditText) callback;
                UltraVpnActivity vpnActivity = (UltraVpnActivity) third;
                String trimmedName = x4.k_2.Y(nameField.getText().toString()).toString();
                // Falls back to the fixed name "UltraVPN Profile" when x4.k_2.J holds for the
                // trimmed name.
                String profileName = x4.k_2.J(trimmedName) ? "UltraVPN Profile" : trimmedName;
                String configText = x4.k_2.Y(textArea.getText().toString()).toString();
                // When x4.k_2.J holds for the config text, nothing is saved and the dialog closes
                // without any feedback.
                if (!x4.k_2.J(configText)) {
                    try {
                        byte[] bytes = configText.getBytes(Charsets.UTF_8);
                        // The parsed Config is discarded; parsing only checks the text before it
                        // is stored.
                        Config.parse(new ByteArrayInputStream(bytes));
                    } catch (Throwable error) {
                        // Shows the parse error's message, or its class name when it has none, and
                        // returns before any profile is created.
                        new AlertDialog.Builder(vpnActivity).setTitle("Invalid WireGuard config").setMessage(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()).setPositiveButton("OK", (DialogInterface.OnClickListener) null).show();
                        return;
                    }
                    // The id and createdAt come from two separate clock reads, so their
                    // millisecond values can differ.
                    String profileId = "evvirix_" + System.currentTimeMillis();
                    long currentTimeMillis = System.currentTimeMillis();
                    VpnProfile profile = new VpnProfile(profileId, profileName, configText, currentTimeMillis);
                    ProfileStore profileStore = vpnActivity.store;
                    // A false result from saveProfile means nothing was written; the list is
                    // rebuilt only on success.
                    if (!profileStore.saveProfile(profile)) {
                        new AlertDialog.Builder(vpnActivity).setTitle("Could not store the profile").setMessage("This device's secure keystore refused to encrypt the config, and the private key in it must not be written to storage in the clear. Nothing was saved.").setPositiveButton("OK", (DialogInterface.OnClickListener) null).show();
                    } else {
                        vpnActivity.rebuildProfileList();
                    }
                }
                return;
            default:
                ArrayList options = (ArrayList) first;
                MainActivity mainActivity = (MainActivity) callback;
                Playlist playlist = (Playlist) third;
                String playlistId = playlist.id;
                // which is the clicked row, so the option list must match the order of the
                // dialog's items; labels not matched below do nothing.
                switch ((String) options.get(which)) {
                    case "Set Default": {
                        // Looks the playlist up again by id, so a source removed after the menu
                        // opened is skipped without a message.
                        Playlist source = mainActivity.findSourceById(playlistId);
                        if (source == null) {
                            break;
                        }
                        mainActivity.defaultPlaylistId = source.id;
                        mainActivity.persistState();
                        mainActivity.refreshAndRestoreFocus();
                        mainActivity.renderPreview();
                        Toast.makeText(mainActivity, "Default: " + source.name, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "Refresh":
                        mainActivity.updatePlaylist(playlistId, true);
                        break;
                    case "Open":
                        mainActivity.selectPlaylist(playlistId);
                        break;
                    case "Account info": {
                        XtreamAccount xtreamAccount = playlist.account;
                        // A playlist without an Xtream account shows nothing for this option.
                        if (xtreamAccount == null) {
                            break;
                        }
                        Long expDate = xtreamAccount.expDate;
                        String message = xtreamAccount.message;
                        f4.c_2 lines = new f4.c_2(10);
                        lines.add("Type: Xtream Codes / XUI");
                        lines.add("Username: ".concat(xtreamAccount.username));
                        // Expiry takes priority over the stored status, and a status for which
                        // x4.k_2.J holds is shown as an em dash.
                        lines.add("Status: ".concat(xtreamAccount.isExpired() ? "Expired" : x4.k_2.J(xtreamAccount.status) ? "\u2014" : xtreamAccount.status));
                        Number daysUntilExpiry = xtreamAccount.daysUntilExpiry();
                        if (daysUntilExpiry != null) {
                            long days = daysUntilExpiry.longValue();
                            // Renders the day count as text: -3 gives "3 days ago", 0 gives
                            // "today" and 5 gives "in 5 days".
                            String relative = days < 0L ? -days + " days ago"
                                    : days == 0L ? "today" : "in " + days + " days";
                            String formatDate = PlaybackStore.formatDate(expDate);
                            // When formatDate returns null, "Never" is printed in place of the
                            // date.
                            lines.add("Expires: " + (formatDate != null ? formatDate : "Never") + " (" + relative + ")");
                        } else {
                            String formatDate = PlaybackStore.formatDate(expDate);
                            lines.add("Expires: ".concat(formatDate != null ? formatDate : "Never"));
                        }
                        String createdDate = PlaybackStore.formatDate(xtreamAccount.createdAt);
                        lines.add("Created: ".concat(createdDate != null ? createdDate : "\u2014"));
                        lines.add("Connections: " + xtreamAccount.connectionSummary() + " (active/max)");
                        if (!x4.k_2.J(message)) {
                            lines.add("Message: ".concat(message));
                        }
                        // The lines are joined with newlines into the message. The neutral Refresh
                        // button hands the playlist to DialogClickListener variant 3.
                        new AlertDialog.Builder(mainActivity).setTitle(playlist.name).setMessage(e4.j_2.D0(android.support.v4.media.session.a_2.c(lines), "\n", null, null, 62)).setPositiveButton("Close", (DialogInterface.OnClickListener) null).setNeutralButton("Refresh", new DialogClickListener(mainActivity, playlist, 3)).show();
                        break;
                    }
                    case "Delete":
                        mainActivity.deletePlaylist(playlistId);
                        break;
                    default:
                        break;
                }
                return;
        }
    }
}
