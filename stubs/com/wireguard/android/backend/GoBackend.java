// Stand-in for the WireGuard library (com.wireguard.android:tunnel, not served): GoBackend, the
// in-process wireguard-go backend. A device, not a rebuild: it needs the user's VPN consent as the
// real one does, records the state each tunnel is set to and reports it to the tunnel's callback;
// no interface is created and no network is touched.
package com.wireguard.android.backend;

import android.content.Context;
import android.content.Intent;

import com.wireguard.config.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoBackend {
    private static volatile AlwaysOnCallback alwaysOnCallback;
    /** The backend whose tunnels the VPN service carries. */
    private static volatile GoBackend owner;

    private final Context context;
    /** The tunnels that are up, with the config each was brought up with. */
    private final Map<Tunnel, Config> running = new LinkedHashMap<>();

    public GoBackend(Context context) {
        this.context = context;
        owner = this;
    }

    /** Called when Android's always-on VPN starts the service without the app. */
    public static void setAlwaysOnCallback(AlwaysOnCallback callback) {
        alwaysOnCallback = callback;
    }

    /**
     * Sets the tunnel UP with the config or DOWN (TOGGLE flips it) and reports the new state to the
     * tunnel. As in the library, UP needs a config and the user's VPN consent, only one tunnel is
     * up at a time, and a tunnel already in the asked state is left alone.
     */
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel other = null;
        Tunnel.State target;
        synchronized (this) {
            boolean up = running.containsKey(tunnel);
            target = state == Tunnel.State.TOGGLE ? Tunnel.State.of(!up) : state;
            if (target == Tunnel.State.UP) {
                if (up && running.get(tunnel) == config) return target;
                if (config == null) throw new NullPointerException("Trying to bring up a tunnel with no config");
                if (android.net.VpnService.prepare(context) != null) {
                    throw new IllegalStateException("VPN permission not granted");
                }
                for (Tunnel t : running.keySet()) {
                    if (t != tunnel) other = t;
                }
                if (other != null) running.remove(other);
                running.put(tunnel, config);
            } else {
                if (!up) return target;
                running.remove(tunnel);
            }
        }
        if (other != null) other.onStateChange(Tunnel.State.DOWN);
        tunnel.onStateChange(target);
        return target;
    }

    /** The tunnel's VPN service, declared in the manifest; Android starts it for always-on VPN. */
    public static class VpnService extends android.net.VpnService {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            AlwaysOnCallback callback = alwaysOnCallback;
            if (callback != null && (intent == null || intent.getComponent() == null
                    || !getPackageName().equals(intent.getComponent().getPackageName()))) {
                callback.alwaysOnTriggered();
            }
            return super.onStartCommand(intent, flags, startId);
        }

        /** The system stopped the VPN (revoked, or another VPN app took over): every tunnel is down. */
        @Override
        public void onDestroy() {
            GoBackend backend = owner;
            if (backend != null) {
                java.util.List<Tunnel> stopped;
                synchronized (backend) {
                    stopped = new java.util.ArrayList<>(backend.running.keySet());
                    backend.running.clear();
                }
                for (Tunnel tunnel : stopped) tunnel.onStateChange(Tunnel.State.DOWN);
            }
            super.onDestroy();
        }
    }

    public interface AlwaysOnCallback {
        void alwaysOnTriggered();
    }
}
