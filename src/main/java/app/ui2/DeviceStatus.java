/*
 * Immutable licence snapshot: whether the licence is active, its expiry, its number and a purchase
 * link, with field-by-field equality and hashing.
 */
package app.ui2;

public final class DeviceStatus {
    public final boolean licenseActive;
    public final String buyUrl;
    public final String licenseExpiresAt;
    public final String licenseNr;

    /**
     * Arguments come as licenseActive, licenseExpiresAt, licenseNr, buyUrl, which differs from the
     * field declaration order.
     */
    public DeviceStatus(boolean licenseActive, String licenseExpiresAt, String licenseNr, String buyUrl) {
        this.licenseActive = licenseActive;
        this.licenseExpiresAt = licenseExpiresAt;
        this.licenseNr = licenseNr;
        this.buyUrl = buyUrl;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceStatus)) {
            return false;
        }
        DeviceStatus deviceStatus = (DeviceStatus) obj;
        // The boolean is compared first, then the three strings in constructor order, returning
        // false at the first mismatch.
        if (this.licenseActive != deviceStatus.licenseActive) {
            return false;
        }
        if (!r4.f_2.a(this.licenseExpiresAt, deviceStatus.licenseExpiresAt)) {
            return false;
        }
        if (!r4.f_2.a(this.licenseNr, deviceStatus.licenseNr)) {
            return false;
        }
        if (!r4.f_2.a(this.buyUrl, deviceStatus.buyUrl)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A 31-multiplier hash that starts from Boolean's 1231 or 1237; licenseExpiresAt and
        // licenseNr add 0 when null, while buyUrl is hashed directly.
        int activeHash = (this.licenseActive ? 1231 : 1237) * 31;
        String str = this.licenseExpiresAt;
        int hash = (activeHash + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.licenseNr;
        return ((hash + (str2 != null ? str2.hashCode() : 0)) * 31) + this.buyUrl.hashCode();
    }

    public String toString() {
        // Fields are printed in constructor order.
        return "DeviceStatus(licenseActive=" + this.licenseActive + ", licenseExpiresAt=" + this.licenseExpiresAt + ", licenseNr=" + this.licenseNr + ", buyUrl=" + this.buyUrl + ")";
    }
}
