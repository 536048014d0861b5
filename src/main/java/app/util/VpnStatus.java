package app.util;

import app.actions.ConnectionState;
import app.actions.VpnManager;

import com.evvirix.tv.MainActivity;

/** Checks of the VPN tunnel for the main screen. */
public final class VpnStatus {
    private VpnStatus() {
    }

    /** Whether the ShieldLink tunnel is up: the manager reports it connected and holds its tunnel. */
    public static Boolean checkConnected(MainActivity activity) {
        return VpnManager.state == ConnectionState.CONNECTED && VpnManager.activeTunnel != null;
    }
}
