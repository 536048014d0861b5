/*
 * Keeps the app's single WireGuard tunnel and its connection state in static fields that every
 * caller shares. connect applies the app filter to a profile's config, parses it and brings the
 * tunnel up through one lazily created GoBackend. Along the way the state moves from CONNECTING to
 * CONNECTED or FAILED, and disconnect takes the tunnel down and returns it to DISCONNECTED.
 * autoConnect and restore pick the active or fallback profile when the stored preferences and VPN
 * consent allow. Every state change goes through setState2, which notifies registered listeners
 * once per actual change.
 */
package app.actions;

import app.telemetry.ProfileStore;
import app.ui2.ActivationStore;
import app.ui2.RemoteVpnProfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.util.Log;

import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import kotlin.text.Charsets;

public final class VpnManager {
    /**
     * Created on the first getBackend call and reused afterwards.
     */
    public static GoBackend backend;
    /**
     * Holds the id of the profile from the latest connect call, despite its name; disconnect
     * leaves it set.
     */
    public static volatile String connectedProfileName;
    /**
     * Set to "ClassName: message" when connect fails, and cleared at the start of each connect.
     */
    public static volatile String lastError;
    /**
     * True only while a backend setState call from connect or disconnect is in progress.
     */
    public static volatile boolean switching;
    public static final VpnManager INSTANCE = new VpnManager();
    public static final VpnManager instance = INSTANCE;
    public static volatile ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Function1 listeners kept in insertion order; adding the same listener twice keeps one entry.
     */
    public static final LinkedHashSet listeners = new LinkedHashSet<>();
    /**
     * The tunnel brought up by the latest successful connect, cleared by disconnect; null means
     * there is no tunnel to take down.
     */
    public static VpnTunnel activeTunnel;

    // Restricts the tunnel to this app unless the config already names its own app list
    public static String applyTunnelAppFilter(Context context, String configText) {
        Context applicationContext = context.getApplicationContext();
        // The tunnel_app_only preference defaults to true, so the filter applies unless it has
        // been turned off.
        if (applicationContext.getSharedPreferences("ultravpn_profiles", Context.MODE_PRIVATE).getBoolean("tunnel_app_only", true)) {
            x4.d_2 lines = new x4.d_2(configText);
            while (lines.hasNext()) {
                String key = x4.k_2.Y(x4.k_2.V((String) lines.next(), '=')).toString().toLowerCase(Locale.ROOT);
                // A config whose key matches either application list is returned untouched, so its
                // own choice stands.
                if (key.equals("includedapplications") || key.equals("excludedapplications")) {
                    return configText;
                }
            }
            ArrayList configLines = e4.j_2.M0(x4.k_2.L(configText));
            Iterator it = configLines.iterator();
            int interfaceIndex = 0;
            while (true) {
                if (!it.hasNext()) {
                    interfaceIndex = -1;
                    break;
                }
                // Counts lines up to the first one matching [Interface]; if no line matches, the
                // index becomes -1 and the config stays unchanged.
                if (x4.s_2.z(x4.k_2.Y((String) it.next()).toString(), "[Interface]")) {
                    break;
                }
                interfaceIndex++;
            }
            if (interfaceIndex < 0) {
                return configText;
            }
            // Inserts the line right after the [Interface] header. For example, with the lines
            // [Interface] and PrivateKey = ..., the index is 0 and the new line lands at position
            // 1, inside that section.
            configLines.add(interfaceIndex + 1, "IncludedApplications = " + context.getPackageName());
            return e4.j_2.D0(configLines, "\n", null, null, 62);
        }
        return configText;
    }

    public final synchronized void addListener(kotlin.jvm.functions.Function1 listener) {
        listeners.add(listener);
        // Calls the new listener at once with the current state, so it starts in sync without
        // waiting for a change.
        listener.invoke(state);
    }

    public final boolean autoConnect(Context context) {
        // A tunnel that is already up or coming up is left alone.
        if (state != ConnectionState.CONNECTED && state != ConnectionState.CONNECTING) {
            ProfileStore profileStore = new ProfileStore(context);
            if (((SharedPreferences) profileStore.prefs).getBoolean("tunnel_auto_connect_on_start", false)
                    && ((SharedPreferences) profileStore.prefs).getBoolean("tunnel_desired_on", false)
                    && VpnService.prepare(context.getApplicationContext()) == null) {
                String activeId = profileStore.getActiveProfileId();
                VpnProfile vpnProfile;
                if (activeId == null || (vpnProfile = profileStore.getProfile(activeId)) == null) {
                    // Without a usable active profile, the fallback comes from e4.j_2.F0 over the
                    // stored profiles; if that gives none, false is returned.
                    vpnProfile = (VpnProfile) e4.j_2.F0(profileStore.getProfiles());
                    if (vpnProfile == null) {
                        return false;
                    }
                }
                // Records the chosen profile as active, so later restores pick the same one.
                profileStore.setActiveProfileId(vpnProfile.id);
                Log.i("UltraVpn", "Auto-connecting UltraVPN profile=" + vpnProfile.id);
                connect(context, vpnProfile);
                // True means a connect was attempted; connect catches its own failures, so the
                // state can still end as FAILED.
                return true;
            }
        }
        return false;
    }

    /**
     * Boot restore: if the tunnel is wanted (tunnel_desired_on) and the VPN consent still holds,
     * reconnects the active profile, or else the first saved one.
     */
    public final void restore(Context context) {
        ProfileStore profileStore = new ProfileStore(context);
        // Unlike autoConnect, this does not need tunnel_auto_connect_on_start, only
        // tunnel_desired_on and granted consent.
        if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING
                || !profileStore.prefs.getBoolean("tunnel_desired_on", false)
                || VpnService.prepare(context.getApplicationContext()) != null) {
            return;
        }
        String activeId = profileStore.getActiveProfileId();
        VpnProfile profile = activeId == null ? null : profileStore.getProfile(activeId);
        if (profile == null) profile = (VpnProfile) e4.j_2.F0(profileStore.getProfiles());
        if (profile == null) return;
        profileStore.setActiveProfileId(profile.id);
        Log.i("UltraVpn", "Restoring UltraVPN after boot, profile=" + profile.id);
        connect(context, profile);
    }

    /**
     * The device's VPN pass (POST /vpn/device with the stored device number and secret) is saved as
     * a profile, replacing the one with its id. No pass (404/409) or a failed request leaves the
     * stored profiles as they are. Runs off the main thread.
     */
    public final void syncPass(Context context) {
        ActivationStore store = new ActivationStore(context.getApplicationContext());
        try {
            RemoteVpnProfile pass = store.buildCredentials().getVpnProfile(store.getDeviceNumber(), store.getString("laratv_device_secret"));
            if (pass != null) {
                new ProfileStore(context).saveProfile(new VpnProfile(pass.id, pass.name, pass.configText, System.currentTimeMillis()));
            }
        } catch (Throwable failure) {
            // Failures are logged and swallowed, so callers never see an exception from this call.
            Log.w("UltraVpn", "UltraVPN pass not synced", failure);
        }
    }

    public final GoBackend getBackend(Context context) {
        GoBackend goBackend = backend;
        // The lock is taken only while no backend exists, and the field is read again inside it,
        // so two racing callers still build a single GoBackend on the application context.
        if (goBackend == null) {
            synchronized (this) {
                goBackend = backend;
                if (goBackend == null) {
                    goBackend = new GoBackend(context.getApplicationContext());
                    backend = goBackend;
                }
            }
        }
        return goBackend;
    }

    public final void connect(Context context, VpnProfile profile) {
        Context applicationContext = context.getApplicationContext();
        try {
            // CONNECTING goes out first, so listeners see progress before the backend call.
            setState2(ConnectionState.CONNECTING);
            connectedProfileName = profile.id;
            lastError = null;
            r4.f_2.b(applicationContext);
            byte[] bytes = applyTunnelAppFilter(applicationContext, profile.configText).getBytes(Charsets.UTF_8);
            Config config = Config.parse(new ByteArrayInputStream(bytes));
            // The tunnel's callback is a MultiAction variant 1 holding the application context.
            VpnTunnel tunnel = new VpnTunnel(profile.id, new MultiAction(1, applicationContext));
            // switching is reset on both the success path and the failure path before any error
            // reaches the outer handler.
            switching = true;
            try {
                getBackend(applicationContext).setState(tunnel, Tunnel.State.UP, config);
                switching = false;
                // activeTunnel is set only after the backend accepts the UP request, so a failed
                // connect leaves any earlier tunnel reference in place.
                activeTunnel = tunnel;
                setState2(ConnectionState.CONNECTED);
                Log.i("UltraVpn", "UltraVPN connected via profile=" + profile.id);
            } catch (Throwable error) {
                switching = false;
                throw error;
            }
        } catch (Throwable failure) {
            Log.e("UltraVpn", "UltraVPN connect failed", failure);
            String simpleName = failure.getClass().getSimpleName();
            String message = failure.getMessage();
            if (message == null) {
                message = "Unknown error";
            }
            // For example, a NullPointerException with no message gives "NullPointerException:
            // Unknown error".
            lastError = simpleName + ": " + message;
            setState2(ConnectionState.FAILED);
        }
    }

    public final void disconnect(Context context) {
        VpnTunnel tunnel = activeTunnel;
        // With no tunnel recorded there is nothing to take down, but the state is still forced to
        // DISCONNECTED.
        if (tunnel == null) {
            setState2(ConnectionState.DISCONNECTED);
            return;
        }
        switching = true;
        try {
            // Backend errors are only logged; the tunnel reference and the state are cleared
            // regardless.
            getBackend(context).setState(tunnel, Tunnel.State.DOWN, null);
        } catch (Throwable error) {
            try {
                Log.w("UltraVpn", "UltraVPN disconnect threw — clearing state anyway", error);
            } catch (Throwable logError) {
                switching = false;
                throw logError;
            }
        }
        switching = false;
        activeTunnel = null;
        setState2(ConnectionState.DISCONNECTED);
    }

    public final synchronized void setState2(ConnectionState connectionState) {
        // Repeating the current state is ignored, so listeners hear each change only once.
        if (state == connectionState) {
            return;
        }
        state = connectionState;
        // Each listener runs inside its own try, so one that throws does not stop the others; the
        // calls happen while the manager's lock is held.
        for (kotlin.jvm.functions.Function1 listener : (List<kotlin.jvm.functions.Function1>) e4.j_2.L0(listeners)) {
            try {
                listener.invoke(connectionState);
            } catch (Throwable ignored) {
            }
        }
    }

    /** A screen's view of the tunnel: each new state, with the profile id it concerns. */
    public interface StateListener extends kotlin.jvm.functions.Function1 {
        void onStateChanged(ConnectionState state, String profileName);

        @Override
        default Object invoke(Object state) {
            // Reads connectedProfileName at call time. It holds the latest connect's profile id
            // and is not cleared on disconnect.
            onStateChanged((ConnectionState) state, connectedProfileName);
            return kotlin.Unit.INSTANCE;
        }
    }
}
