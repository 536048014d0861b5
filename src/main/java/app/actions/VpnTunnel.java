package app.actions;

import com.wireguard.android.backend.Tunnel;

import kotlin.jvm.functions.Function1;

/**
 * The tunnel VpnManager hands to GoBackend: its name is the profile id, and every state the backend
 * reports goes to onStateChange (MultiAction kind 1).
 */
public final class VpnTunnel implements Tunnel {
    public final String name;
    public final Function1 onStateChange;

    public VpnTunnel(String name, Function1 onStateChange) {
        this.name = name;
        this.onStateChange = onStateChange;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void onStateChange(Tunnel.State newState) {
        this.onStateChange.invoke(newState);
    }
}
