/*
 * Holds one stored tunnel profile as an immutable value: id, display name, WireGuard config text
 * and creation time. equals compares all four fields, hashCode combines the same four, and
 * toString prints them all, config text included.
 */
package app.actions;

public final class VpnProfile {
    public final String configText;
    public final long createdAt;
    public final String id;
    public final String name;

    public VpnProfile(String id, String name, String configText, long createdAt) {
        this.id = id;
        this.name = name;
        this.configText = configText;
        this.createdAt = createdAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnProfile)) {
            return false;
        }
        VpnProfile vpnProfile = (VpnProfile) obj;
        return r4.f_2.a(this.id, vpnProfile.id) && r4.f_2.a(this.name, vpnProfile.name) && r4.f_2.a(this.configText, vpnProfile.configText) && this.createdAt == vpnProfile.createdAt;
    }

    public final int hashCode() {
        int hash = a0.g_2.f(a0.g_2.f(this.id.hashCode() * 31, 31, this.name), 31, this.configText);
        long created = this.createdAt;
        // Folds the 64-bit creation time into 32 bits by XORing its high and low halves, the same
        // mix Long.hashCode uses.
        return hash + ((int) (created ^ (created >>> 32)));
    }

    public final String toString() {
        StringBuilder builder = a0.g_2.r("UltraVpnProfile(id=", this.id, ", name=", this.name, ", configText=");
        builder.append(this.configText);
        builder.append(", createdAt=");
        builder.append(this.createdAt);
        builder.append(")");
        return builder.toString();
    }
}
