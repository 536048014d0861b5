/*
 * Immutable holder pairing a payload object with enabled and cached flags.
 */
package app.ui2;

public final class Flagged {

public final boolean enabled;
public final boolean cached;
public final Object payload;

public Flagged(boolean enabled, boolean cached, Object payload) {
   super();
   this.enabled = enabled;
   this.cached = cached;
   this.payload = payload;
}
}
