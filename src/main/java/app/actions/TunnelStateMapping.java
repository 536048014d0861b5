/*
 * Maps each Tunnel.State ordinal to a switch key: UP to 1, DOWN to 2 and TOGGLE to 3, with 0 for
 * any other state. Each store has its own try, so a NoSuchFieldError for one constant leaves the
 * others set.
 */
package app.actions;

import com.wireguard.android.backend.Tunnel;

public abstract class TunnelStateMapping {
    public static final int[] $SwitchMap$com$wireguard$android$backend$Tunnel$State;

    static {
        int[] mapping = new int[Tunnel.State.values().length];
        try {
            mapping[Tunnel.State.UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[Tunnel.State.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            mapping[Tunnel.State.TOGGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        $SwitchMap$com$wireguard$android$backend$Tunnel$State = mapping;
    }
}
