/*
 * Builds, in code, a scrollable form for adding a WireGuard profile and for flipping two tunnel
 * preferences. onCreate creates the ProfileStore and the views, then calls refreshRows to fill the
 * two toggle rows from store.prefs. Each toggle click writes the flipped flag and calls
 * refreshRows again, so the label always follows the stored value. saveProfile reads both fields,
 * checks the config with Config.parse, passes a new VpnProfile to store.saveProfile and closes the
 * screen only when that succeeds. All fields are set in onCreate, so refreshRows and saveProfile
 * rely on it having run.
 */
package com.evvirix.tv.ultravpn;

import app.actions.ConnectionState;
import app.actions.VpnManager;
import app.actions.VpnProfile;
import app.telemetry.ProfileStore;
import app.ui2.UiUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * UltraVPN settings, opened from "+  Add WireGuard profile": pasting a provider's config as a new
 * profile (checked with Config.parse and stored encrypted, as the add-profile dialog does), the
 * tunnel scope ("tunnel_app_only") and connecting on start ("tunnel_auto_connect_on_start", read by
 * VpnManager.autoConnect). Saving returns to the profile list.
 */
public final class UltraVpnSettingsActivity extends Activity {

    public ProfileStore store;
    public EditText nameField;
    public EditText configField;
    public TextView scopeRow;
    public TextView autoConnectRow;

    @Override public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource lookup this activity makes
        // goes through the context that UiUtils.wrapContext returns.
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.prepareWindow(this);
        // The store must exist before refreshRows runs below and before any click, because both
        // read store.prefs.
        store = new ProfileStore(this);

        ScrollView rootScroll = new ScrollView(this);
        rootScroll.setBackgroundColor(0xFF0B1119);
        // Fill-viewport stretches the container to the screen height when the content is shorter
        // than the screen.
        rootScroll.setFillViewport(true);
        setContentView(rootScroll);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(UiUtils.dp(this, 48), UiUtils.dp(this, 40),
                UiUtils.dp(this, 48), UiUtils.dp(this, 40));
        // WRAP_CONTENT height lets the container grow taller than the screen, which is what makes
        // the ScrollView scroll.
        rootScroll.addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(this);
        UiUtils.styleTitle(title, "UltraVPN settings", 30f);
        container.addView(title);
        TextView heading = new TextView(this);
        UiUtils.styleTitle(heading, "Add WireGuard profile", 24f);
        heading.setPadding(0, UiUtils.dp(this, 4), 0, UiUtils.dp(this, 2));
        container.addView(heading);
        TextView desc = new TextView(this);
        UiUtils.styleBody(desc, "Paste the WireGuard config your provider gave you. It is checked, "
                + "then stored encrypted on this TV.", 13f);
        desc.setPadding(0, 0, 0, UiUtils.dp(this, 14));
        container.addView(desc);

        nameField = field("Profile name (e.g. Berlin)");
        nameField.setSingleLine(true);
        container.addView(nameField, rowParams(0));
        // The sample sections are only hint text and are never saved or parsed.
        configField = field("[Interface]\nPrivateKey = ...\nAddress = ...\n\n[Peer]\nPublicKey = ...\nEndpoint = ...");
        configField.setSingleLine(false);
        configField.setMinLines(8);
        // TOP | START keeps typed text in the top-left corner of the eight-line box rather than
        // centred vertically.
        configField.setGravity(Gravity.TOP | Gravity.START);
        container.addView(configField, rowParams(10));

        TextView save = row("Save profile");
        // This replaces the plain rounded background that row() gave the button with the one from
        // UiUtils.focusedBackground.
        save.setBackground(UiUtils.focusedBackground(UiUtils.dp(this, 14)));
        save.setOnClickListener(v -> saveProfile());
        container.addView(save, rowParams(14));

        // Both rows flip a flag stored in the profile store's preferences; a live tunnel keeps its
        // old scope until it reconnects.
        scopeRow = row("");
        scopeRow.setOnClickListener(v -> {
            // The default of true matches refreshRows, so an unset key reads as app-only in both
            // places, and the first click stores false.
            boolean appOnly = store.prefs.getBoolean("tunnel_app_only", true);
            store.prefs.edit().putBoolean("tunnel_app_only", !appOnly).apply();
            // The toast appears only in the CONNECTED state; any other state flips the flag
            // silently.
            if (VpnManager.state == ConnectionState.CONNECTED) {
                Toast.makeText(this, "Reconnect to apply the change.", Toast.LENGTH_SHORT).show();
            }
            refreshRows();
        });
        container.addView(scopeRow, rowParams(24));
        autoConnectRow = row("");
        autoConnectRow.setOnClickListener(v -> {
            // The default of false matches refreshRows, so the first click stores true and the
            // label then shows ON.
            boolean onStart = store.prefs.getBoolean("tunnel_auto_connect_on_start", false);
            store.prefs.edit().putBoolean("tunnel_auto_connect_on_start", !onStart).apply();
            refreshRows();
        });
        container.addView(autoConnectRow, rowParams(10));
        // Both rows were created with empty text, and this first call gives them their labels.
        refreshRows();
        nameField.requestFocus();
    }

    public final void refreshRows() {
        boolean appOnly = store.prefs.getBoolean("tunnel_app_only", true);
        scopeRow.setText(appOnly
                ? "Tunnel scope:  Ultra Player only\nOther apps use your normal connection."
                : "Tunnel scope:  Whole device\nEvery app's traffic goes through the VPN.");
        boolean onStart = store.prefs.getBoolean("tunnel_auto_connect_on_start", false);
        autoConnectRow.setText("Connect when Ultra Player starts:  " + (onStart ? "ON" : "OFF")
                + "\nBrings the last used profile back up if it was on.");
    }

    /**
     * The name is trimmed and a blank one becomes "UltraVPN Profile"; a blank config does nothing.
     * A config that does not parse is refused with the parser's reason, and a keystore that will not
     * encrypt it saves nothing.
     */
    public final void saveProfile() {
        String trimmedName = nameField.getText().toString().trim();
        // For example, "  Berlin " becomes "Berlin", and "   " becomes "UltraVPN Profile".
        String profileName = trimmedName.isEmpty() ? "UltraVPN Profile" : trimmedName;
        String configText = configField.getText().toString().trim();
        // This returns with no dialog or toast, and the typed name is kept in its field.
        if (configText.isEmpty()) return;
        try {
            // The parsed Config is discarded, since only whether parsing throws matters; the
            // trimmed text is what gets stored. Catching Throwable sends any parser failure to the
            // dialog and stops the save.
            Config.parse(new ByteArrayInputStream(configText.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable error) {
            new AlertDialog.Builder(this).setTitle("Invalid WireGuard config")
                    .setMessage(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName())
                    .setPositiveButton("OK", null).show();
            return;
        }
        // One timestamp feeds both the id and the fourth constructor argument; for example, 123
        // gives the id "evvirix_123".
        long now = System.currentTimeMillis();
        if (!store.saveProfile(new VpnProfile("evvirix_" + now, profileName, configText, now))) {
            new AlertDialog.Builder(this).setTitle("Could not store the profile")
                    .setMessage("This device's secure keystore refused to encrypt the config, and the private key in it must not be written to storage in the clear. Nothing was saved.")
                    .setPositiveButton("OK", null).show();
            return;
        }
        Toast.makeText(this, "Profile \"" + profileName + "\" added", Toast.LENGTH_SHORT).show();
        // Only this path closes the screen; both failure paths return earlier and leave the typed
        // text in place for editing.
        finish();
    }

    /**
     * Gives both input fields the same colours, padding and background, while the caller sets
     * single-line mode, minimum lines and gravity.
     */
    public final EditText field(String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(0x99FFFFFF);
        editText.setTextSize(15f);
        editText.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 12), UiUtils.dp(this, 18), UiUtils.dp(this, 12));
        editText.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 14), 4));
        return editText;
    }

    /**
     * Text is set at creation; the two toggle rows are built with empty text and take their
     * wording from refreshRows.
     */
    public final TextView row(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 14), UiUtils.dp(this, 18), UiUtils.dp(this, 14));
        row.setTextSize(15f);
        row.setTextColor(0xFFEEF2F8);
        row.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 14), 4));
        UiUtils.makeFocusable(row);
        return row;
    }

    public final LinearLayout.LayoutParams rowParams(int topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a top margin is set, so the gap above each view comes from its own params; for
        // example, rowParams(24) puts 24 dp between the save button and the scope row.
        params.setMargins(0, UiUtils.dp(this, topDp), 0, 0);
        return params;
    }
}
