/*
 * Builds the VPN screen entirely in code: a header, a status pill, one card per stored profile
 * with connect and delete actions, an add-profile entry and a tunnel-scope toggle. The pill and
 * list are redrawn from VpnManager's static state whenever its listener fires, on restart, and
 * after the background pass-sync or connect threads finish. Those threads hand their results back
 * through uiHandler, so views change only on the main thread. Connecting first asks Android for
 * VPN consent; when a consent screen is needed, the profile id waits in pendingProfileId and the
 * connect resumes in onActivityResult. The scope and desired-on flags are read from store.prefs.
 */
package com.evvirix.tv.ultravpn;

import app.telemetry.ProfileStore;

import app.text.StringUtils;

import app.ui2.UiUtils;

import app.actions.ActionClickListener;
import app.actions.ConnectionState;
import app.actions.VpnManager;
import app.actions.ToggleClickListener;
import app.actions.VpnProfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

/**
 * UltraVPN — the TV's one-tap tunnel surface. Lists the stored WireGuard profiles and
 * connects them through this app's own VPN backend ({@link VpnManager}); no third-party
 * WireGuard app involved.
 */
public final class UltraVpnActivity extends Activity {

    /**
     * Request code that ties the consent screen started in connectProfile to its result in
     * onActivityResult.
     */
    private static final int REQ_VPN_PERMISSION = 2017;

    /**
     * Created first in onCreate, because refreshScopeRow, rebuildProfileList and updateStatusPill
     * all read it.
     */
    public ProfileStore store;
    /**
     * Bound to the main looper, so work posted from worker threads or VpnManager callbacks runs
     * where views may be touched.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    // View refs
    public ScrollView rootScroll;
    public LinearLayout container;
    public TextView statusPill;
    public TextView scopeRow;
    public LinearLayout profileListContainer;

    // ── Activity lifecycle ─────────────────────────────────────────────────

    public final VpnManager.StateListener stateListener = (state, profileName) -> {
        // The listener may be called off the main thread, so the redraw is posted to the main
        // looper. The null check skips the redraw while the views are not built yet.
        uiHandler.post(() -> {
            if (container == null) return;
            updateStatusPill(state);
            rebuildProfileList();
        });
    };

    @Override public final void attachBaseContext(Context newBase) {
        // Every resource lookup on this screen goes through the context that UiUtils.wrapContext
        // returns.
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UiUtils.prepareWindow(this);
        // The store must exist before any view code below reads preferences or profiles.
        store = new ProfileStore(this);

        rootScroll = new ScrollView(this);
        rootScroll.setBackgroundColor(0xFF0B1119);
        rootScroll.setFillViewport(true);
        setContentView(rootScroll);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(UiUtils.dp(this, 48), UiUtils.dp(this, 40),
                UiUtils.dp(this, 48), UiUtils.dp(this, 40));
        rootScroll.addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(this);
        UiUtils.styleSectionLabel(title, "UltraVPN");
        container.addView(title);
        TextView subtitle = new TextView(this);
        UiUtils.styleTitle(subtitle, "Secure tunnel via WireGuard", 24f);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.setMargins(0, UiUtils.dp(this, 4), 0, UiUtils.dp(this, 2));
        subtitle.setLayoutParams(subParams);
        container.addView(subtitle);

        TextView desc = new TextView(this);
        UiUtils.styleBody(desc,
                "Your VPN pass provisions this TV's peer on the server and the profile syncs "
                + "down on its own. Ultra Player connects directly — no third-party "
                + "VPN app needed.", 13f);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(0, 0, 0, UiUtils.dp(this, 20));
        desc.setLayoutParams(descParams);
        container.addView(desc);

        // Status pill
        statusPill = new TextView(this);
        statusPill.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 10),
                UiUtils.dp(this, 18), UiUtils.dp(this, 10));
        statusPill.setTextSize(14f);
        statusPill.setTextColor(Color.WHITE);
        statusPill.setBackground(UiUtils.roundedBackground(0xFF1B2533, UiUtils.dp(this, 14), 4));
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(0, 0, 0, UiUtils.dp(this, 20));
        container.addView(statusPill, statusParams);

        // Profile list
        profileListContainer = new LinearLayout(this);
        profileListContainer.setOrientation(LinearLayout.VERTICAL);
        container.addView(profileListContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Fallback: manual paste for provider-issued configs.
        TextView addFile = new TextView(this);
        addFile.setText("+  Add WireGuard profile");
        addFile.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 14),
                UiUtils.dp(this, 18), UiUtils.dp(this, 14));
        addFile.setTextSize(15f);
        addFile.setTextColor(0xFFEEF2F8);
        addFile.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 14), 4));
        UiUtils.makeFocusable(addFile);
        // Profiles are added in UltraVpnSettingsActivity; onRestart redraws the list when the user
        // comes back from it.
        addFile.setOnClickListener(v -> startActivity(new Intent(this, UltraVpnSettingsActivity.class)));
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addParams.setMargins(0, UiUtils.dp(this, 14), 0, 0);
        container.addView(addFile, addParams);

        // The row toggles whether only Ultra Player routes through the tunnel.
        scopeRow = new TextView(this);
        scopeRow.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 14),
                UiUtils.dp(this, 18), UiUtils.dp(this, 14));
        scopeRow.setTextSize(15f);
        scopeRow.setTextColor(0xFFEEF2F8);
        scopeRow.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 14), 4));
        UiUtils.makeFocusable(scopeRow);
        scopeRow.setOnClickListener(v -> {
            // Flips "tunnel_app_only", which starts as true when unset. apply() writes it in the
            // background, but the in-memory value changes at once, so refreshScopeRow reads the
            // new value.
            boolean appOnly = ((SharedPreferences) store.prefs).getBoolean("tunnel_app_only", true);
            ((SharedPreferences) store.prefs).edit().putBoolean("tunnel_app_only", !appOnly).apply();
            // A live tunnel keeps its old scope, so the user is only told to reconnect; nothing is
            // restarted here.
            if (VpnManager.state == ConnectionState.CONNECTED) {
                Toast.makeText(this, "Reconnect to apply the change.",
                        Toast.LENGTH_SHORT).show();
            }
            refreshScopeRow();
        });
        LinearLayout.LayoutParams offParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        offParams.setMargins(0, UiUtils.dp(this, 10), 0, 0);
        container.addView(scopeRow, offParams);
        // Sets the row text once at startup; the click handler and onRestart keep it current
        // afterwards.
        refreshScopeRow();

        // Initial render
        updateStatusPill(VpnManager.state);
        // The first render uses VpnManager's current static state. The listener is added only
        // afterwards, so from then on changes arrive through stateListener.
        rebuildProfileList();

        // Paired with the removal in onDestroy; without it, the VpnManager listener list would
        // keep this activity alive.
        VpnManager.INSTANCE.addListener(stateListener);
        // The VPN pass syncs down each time the screen opens.
        new Thread(() -> {
            // The pass sync runs on a plain worker thread, then the list is redrawn on the main
            // thread to show any profile that arrived.
            VpnManager.INSTANCE.syncPass(this);
            uiHandler.post(this::rebuildProfileList);
        }).start();
    }

    @Override
    public final void onDestroy() {
        // Removes the listener while holding the VpnManager.INSTANCE monitor, so it does not race
        // with other code that takes the same lock.
        synchronized (VpnManager.INSTANCE) {
            VpnManager.listeners.remove(stateListener);
        }
        // Drops every redraw still queued on uiHandler, so none of them runs against this
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Back from UltraVpnSettingsActivity, where a profile may have been added or the scope
        // changed.
        rebuildProfileList();
        refreshScopeRow();
    }

    // ── Profile list ───────────────────────────────────────────────────────

    public final void rebuildProfileList() {
        // Rebuilds from scratch each time: all rows are removed, then re-created from the store
        // and VpnManager's current state.
        profileListContainer.removeAllViews();
        List<VpnProfile> profiles = store.getProfiles();
        // With no profiles, a single hint text replaces the list and no action rows are built.
        if (profiles.isEmpty()) {
            TextView empty = new TextView(this);
            UiUtils.styleBody(empty,
                    "No profile yet. One arrives on its own once a VPN pass covers this TV. "
                    + "You can also paste a config by hand below.", 13f);
            empty.setPadding(UiUtils.dp(this, 4), UiUtils.dp(this, 6),
                    UiUtils.dp(this, 4), UiUtils.dp(this, 6));
            profileListContainer.addView(empty);
            return;
        }
        for (VpnProfile profile : profiles) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 14),
                    UiUtils.dp(this, 18), UiUtils.dp(this, 14));
            row.setBackground(UiUtils.roundedBackground(0xFF111A24, UiUtils.dp(this, 14), 4));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 0, 0, UiUtils.dp(this, 10));
            row.setLayoutParams(rowParams);

            TextView nameLabel = new TextView(this);
            UiUtils.styleTitle(nameLabel, profile.name, 18f);
            row.addView(nameLabel);

            // Config-text snippet so the user can recognise the profile at a glance.
            String cfg = profile.configText;
            String placeholder = "WireGuard config";
            // Takes the first trimmed, non-empty line that starts with "[Interface]" in any case
            // or contains "=". For a config "\n[Interface]\nPrivateKey = x", the snippet is
            // "[Interface]". If no line matches, the label stays "WireGuard config".
            for (String line : cfg.split("\\r\\n|\\n|\\r")) {
                String s = line.trim();
                // The regionMatches length of 11 is the length of "[Interface]".
                if (!s.isEmpty() && (s.regionMatches(true, 0, "[Interface]", 0, 11) || s.contains("="))) {
                    placeholder = StringUtils.ellipsize(48, s);
                    break;
                }
            }
            TextView cfgLabel = new TextView(this);
            UiUtils.styleBody(cfgLabel, placeholder, 12f);
            cfgLabel.setPadding(0, UiUtils.dp(this, 2), 0, UiUtils.dp(this, 8));
            row.addView(cfgLabel);

            // Action row
            boolean thisConnected = Objects.equals(VpnManager.connectedProfileName, profile.id)
                    && VpnManager.state == ConnectionState.CONNECTED;
            // A row counts as connected or connecting only when VpnManager.connectedProfileName
            // equals this profile's id and the global state matches. Every other row shows
            // "Connect".
            boolean thisConnecting = Objects.equals(VpnManager.connectedProfileName, profile.id)
                    && VpnManager.state == ConnectionState.CONNECTING;
            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(LinearLayout.HORIZONTAL);

            TextView toggleBtn = new TextView(this);
            String toggleLabel = thisConnected ? "Disconnect"
                    : (thisConnecting ? "Connecting…" : "Connect");
            toggleBtn.setText(toggleLabel);
            toggleBtn.setPadding(UiUtils.dp(this, 22), UiUtils.dp(this, 10),
                    UiUtils.dp(this, 22), UiUtils.dp(this, 10));
            toggleBtn.setTextColor(Color.WHITE);
            toggleBtn.setTextSize(14f);
            toggleBtn.setBackground(thisConnected
                    ? UiUtils.roundedBackground(0xFF7A1A1A, UiUtils.dp(this, 12), 4)
                    : (thisConnecting
                            ? UiUtils.roundedBackground(0x642894EE, UiUtils.dp(this, 12), 4)
                            : UiUtils.focusedBackground(UiUtils.dp(this, 12))));
            UiUtils.makeFocusable(toggleBtn);
            // The button is disabled while connecting, so no second tap can start a second
            // attempt. The button colour follows the same three cases as its label.
            toggleBtn.setEnabled(!thisConnecting);
            // Click handling is delegated to ToggleClickListener, which is given whether this row
            // is connected, this activity and the profile.
            toggleBtn.setOnClickListener(new ToggleClickListener(thisConnected, this, profile, 0));
            actions.addView(toggleBtn, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView del = new TextView(this);
            del.setText("Delete");
            del.setPadding(UiUtils.dp(this, 18), UiUtils.dp(this, 10),
                    UiUtils.dp(this, 18), UiUtils.dp(this, 10));
            del.setTextColor(0xFFEEF2F8);
            del.setTextSize(14f);
            del.setBackground(UiUtils.roundedBackground(0xFF161B22, UiUtils.dp(this, 12), 4));
            UiUtils.makeFocusable(del);
            // Delete clicks go to ActionClickListener with this activity and the profile.
            del.setOnClickListener(new ActionClickListener(this, profile, 0));
            LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            delParams.setMargins(UiUtils.dp(this, 10), 0, 0, 0);
            actions.addView(del, delParams);

            row.addView(actions);
            profileListContainer.addView(row);
        }
    }

    // ── Connection ─────────────────────────────────────────────────────────

    public final void refreshScopeRow() {
        // Reads the same "tunnel_app_only" key as the click handler, with the same default of
        // true, so both show the same value.
        boolean appOnly = ((SharedPreferences) store.prefs).getBoolean("tunnel_app_only", true);
        scopeRow.setText(appOnly
                ? "Tunnel scope:  Ultra Player only\nOther apps use your normal connection."
                : "Tunnel scope:  Whole device\nEvery app's traffic goes through the VPN.");
    }

    /**
     * Holds the profile id across the consent round trip. It is cleared as soon as a result is
     * handled, so a stale id is never reused.
     */
    public String pendingProfileId;

    public final void connectProfile(VpnProfile profile) {
        // Android VPN consent must be granted before touching the backend.
        Intent consent = VpnService.prepare(getApplicationContext());
        // VpnService.prepare returns null once consent has already been granted. Otherwise it
        // returns the consent screen's intent, and the connect is deferred until onActivityResult.
        if (consent != null) {
            pendingProfileId = profile.id;
            startActivityForResult(consent, REQ_VPN_PERMISSION);
            return;
        }
        // The connect runs off the main thread, then the list is redrawn so this row's button
        // reflects the new state.
        new Thread(() -> {
            VpnManager.INSTANCE.connect(this, profile);
            uiHandler.post(this::rebuildProfileList);
        }).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave pendingProfileId untouched.
        if (requestCode != REQ_VPN_PERMISSION) return;
        String id = pendingProfileId;
        // The id is cleared before it is used, so a repeated result cannot connect twice.
        pendingProfileId = null;
        if (resultCode == RESULT_OK && id != null) {
            // The profile is looked up again by id, so one deleted while consent was shown is
            // skipped silently.
            VpnProfile p = store.getProfile(id);
            if (p != null) {
                new Thread(() -> {
                    VpnManager.INSTANCE.connect(this, p);
                    uiHandler.post(this::rebuildProfileList);
                }).start();
            }
            return;
        }
        // Reached when consent is refused or no id was pending: the desired-on flag is turned off
        // and the list is redrawn. An approved consent whose profile no longer exists returns
        // earlier and leaves the flag unchanged.
        store.setTunnelDesired(false);
        uiHandler.post(this::rebuildProfileList);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2018 with a pending id retries connectProfile, which asks for VPN
        // consent again.
        if (requestCode == 2018 && pendingProfileId != null) {
            VpnProfile pending = store.getProfile(pendingProfileId);
            pendingProfileId = null;
            if (pending != null) connectProfile(pending);
        }
    }

    public final void updateStatusPill(ConnectionState state) {
        String label; int pillColor;
        // Any state other than the three listed falls to "Disconnected" with the neutral colour.
        switch (state) {
            case CONNECTED: label = "● Connected"; pillColor = 0xFF1F4A33; break;
            case CONNECTING: label = "● Connecting…"; pillColor = 0x642894EE; break;
            case FAILED: label = "● Failed"; pillColor = 0xFF4D1F1F; break;
            default: label = "● Disconnected"; pillColor = 0xFF161B22;
        }
        String err = VpnManager.lastError;
        // Show the last error only while the state is FAILED.
        String errSuffix = (err != null && state == ConnectionState.FAILED) ? "  ·  " + err : "";
        // Example: state FAILED, lastError "timeout" and "tunnel_desired_on" true give "● Failed
        // ·  timeout  ·  reconnects automatically".
        boolean desired = ((SharedPreferences) store.prefs).getBoolean("tunnel_desired_on", false);
        String autoSuffix = desired ? "  ·  reconnects automatically" : "";
        statusPill.setText(label + errSuffix + autoSuffix);
        statusPill.setBackground(UiUtils.roundedBackground(pillColor, UiUtils.dp(this, 14), 4));
        // The status redraw also rebuilds the profile list, so the row buttons always match the
        // pill.
        rebuildProfileList();
    }

}
