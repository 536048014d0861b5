/*
 * Immutable value holding four device-identity strings: mac, hardware UID, ssaid and hardware
 * profile. equals, hashCode and toString each cover all four fields in declaration order.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class Identity {
    public final String mac;
    public final String hardwareUid;
    public final String ssaid;
    public final String hwProfile;
    public Identity(String mac, String hardwareUid, String ssaid, String hwProfile) {
        this.mac = mac;
        this.hardwareUid = hardwareUid;
        this.ssaid = ssaid;
        this.hwProfile = hwProfile;
    }

    /**
     * Each field is compared with Intrinsics.areEqual, which counts two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Identity)) {
            return false;
        }
        Identity identity = (Identity) o;
        if (!Intrinsics.areEqual(this.mac, identity.mac)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hardwareUid, identity.hardwareUid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ssaid, identity.ssaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hwProfile, identity.hwProfile)) {
            return false;
        }
        return true;
    }

    /**
     * mac, hardwareUid and ssaid hash to 0 when null. hwProfile is hashed directly, so hashCode
     * needs a non-null hwProfile.
     */
    public int hashCode() {
        String str = this.mac;
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.hardwareUid;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.ssaid;
        // hwProfile's hash is added last without a further multiply, which keeps the 31-based
        // chain over all four fields.
        return this.hwProfile.hashCode() + ((iHashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Identity(mac=");
        sb.append(this.mac);
        sb.append(", hardwareUid=");
        sb.append(this.hardwareUid);
        sb.append(", ssaid=");
        sb.append(this.ssaid);
        sb.append(", hwProfile=");
        sb.append(this.hwProfile);
        sb.append(")");
        return sb.toString();
    }
}
