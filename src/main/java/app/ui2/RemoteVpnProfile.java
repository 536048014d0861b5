/*
 * Immutable value for a VPN profile record, with equality, hash and text over all five fields.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteVpnProfile {
    public final String configText;
    public final String expiresAt;
    public final String id;
    public final String name;
    public final long passId;

    /**
     * No argument is checked, but hashCode calls id.hashCode, so id must be non-null there.
     */
    public RemoteVpnProfile(String id, String name, String configText, String expiresAt, long passId) {
        this.id = id;
        this.name = name;
        this.configText = configText;
        this.expiresAt = expiresAt;
        this.passId = passId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteVpnProfile)) {
            return false;
        }
        RemoteVpnProfile remoteVpnProfile = (RemoteVpnProfile) obj;
        if (!Intrinsics.areEqual(this.id, remoteVpnProfile.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, remoteVpnProfile.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.configText, remoteVpnProfile.configText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expiresAt, remoteVpnProfile.expiresAt)) {
            return false;
        }
        return this.passId == remoteVpnProfile.passId;
    }

    /**
     * name and configText are folded in through HashUtils.mix. expiresAt counts as 0 when null.
     * passId folds its two 32-bit halves together with XOR, as Long.hashCode does. For example, a
     * passId of 5 contributes 5, because its upper half is zero.
     */
    public final int hashCode() {
        int iMix = HashUtils.mix(HashUtils.mix(this.id.hashCode() * 31, 31, this.name), 31, this.configText);
        String str = this.expiresAt;
        return ((iMix + (str == null ? 0 : str.hashCode())) * 31) + ((int) (this.passId ^ (this.passId >>> 32)));
    }

    public final String toString() {
        // Lists the fields in constructor order, with passId appended last as a number.
        StringBuilder sb = HashUtils.startBuilder("RemoteVpnProfile(id=", this.id, ", name=", this.name, ", configText=");
        HashUtils.appendPairs(sb, this.configText, ", expiresAt=", this.expiresAt, ", passId=");
        sb.append(this.passId);
        sb.append(")");
        return sb.toString();
    }
}
