// Stand-in for the WireGuard library (com.wireguard.android:tunnel, not served): the exception
// Config.parse throws for a config it refuses; the message names the section and the reason.
package com.wireguard.config;

public final class BadConfigException extends Exception {
    public BadConfigException(String reason) {
        super(reason);
    }
}
