/*
 * The four tunnel states VpnManager records and reports to listeners.
 */
package app.actions;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    FAILED;
}
