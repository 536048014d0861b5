/*
 * Immutable value holding one device record: a numeric id plus name, device number, last-seen
 * time, activation code and platform strings. equals and hashCode cover the same six fields in the
 * same order, so instances with equal fields match as map keys or set members. toString gives a
 * readable dump of every field.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceDto {
    public final int id;
    public final String name;
    public final String deviceNr;
    public final String lastSeenAt;
    public final String activationCode;
    public final String platform;

    public DeviceDto(int id, String name, String deviceNr, String lastSeenAt,
                     String activationCode, String platform) {
        this.id = id;
        this.name = name;
        this.deviceNr = deviceNr;
        this.lastSeenAt = lastSeenAt;
        this.activationCode = activationCode;
        this.platform = platform;
    }

    /**
     * Compares id by value and the five strings with Intrinsics.areEqual, which counts two nulls
     * as equal. It returns false at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceDto)) {
            return false;
        }
        DeviceDto deviceDto = (DeviceDto) o;
        if (this.id != deviceDto.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, deviceDto.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceNr, deviceDto.deviceNr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastSeenAt, deviceDto.lastSeenAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activationCode, deviceDto.activationCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.platform, deviceDto.platform)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Runs the usual 31-multiplier chain. It starts from id * 31, then folds in name and
        // deviceNr through HashUtils.addHash.
        int hashCodeF = HashUtils.addHash(HashUtils.addHash(this.id * 31, 31, this.name), 31, this.deviceNr);
        String str = this.lastSeenAt;
        // The last three strings are folded in inline, and a null string counts as 0. The final
        // field, platform, is added without a trailing multiply.
        int iHashCode = (hashCodeF + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.activationCode;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.platform;
        return iHashCode2 + (str3 != null ? str3.hashCode() : 0);
    }

    public String toString() {
        // Produces text shaped like DeviceDto(id=7, name=..., platform=...). Fields passed
        // straight to StringBuilder print a null as the word null.
        StringBuilder sb = new StringBuilder("DeviceDto(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", deviceNr=");
        HashUtils.appendAll(sb, this.deviceNr, ", lastSeenAt=", this.lastSeenAt, ", activationCode=");
        sb.append(this.activationCode);
        sb.append(", platform=");
        sb.append(this.platform);
        sb.append(")");
        return sb.toString();
    }
}
