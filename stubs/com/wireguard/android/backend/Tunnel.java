// Stand-in for the WireGuard library (com.wireguard.android:tunnel, not served): the Tunnel interface
// that a backend brings up or down (a name, and the callback the backend reports state changes to).
package com.wireguard.android.backend;

public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State {
        DOWN,
        TOGGLE,
        UP;

        public static State of(boolean running) {
            return running ? UP : DOWN;
        }
    }
}
