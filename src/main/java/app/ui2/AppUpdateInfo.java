/*
 * Holds one release description as an immutable value: the newest version code, name, download URL
 * and notes, plus the oldest version code still supported, all compared in equals and combined in
 * hashCode.
 */
package app.ui2;

import java.util.Objects;

/** Latest app release and the oldest version code that is still supported. */
public final class AppUpdateInfo {
    public final int latestCode;
    public final String latestName;
    public final String latestUrl;
    public final String latestNotes;
    /** Oldest version code that is still supported. */
    public final int minSupportedCode;

    /**
     * Stores the arguments unchanged; no range or null checks are made.
     */
    public AppUpdateInfo(int latestCode, String latestName, String latestUrl, String latestNotes,
            int minSupportedCode) {
        this.latestCode = latestCode;
        this.latestName = latestName;
        this.latestUrl = latestUrl;
        this.latestNotes = latestNotes;
        this.minSupportedCode = minSupportedCode;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppUpdateInfo)) {
            return false;
        }
        AppUpdateInfo other = (AppUpdateInfo) o;
        if (latestCode != other.latestCode) {
            return false;
        }
        // Objects.equals lets two null names, URLs or notes match each other, while a null and a
        // non-null value never match.
        if (!Objects.equals(latestName, other.latestName)) {
            return false;
        }
        if (!Objects.equals(latestUrl, other.latestUrl)) {
            return false;
        }
        if (!Objects.equals(latestNotes, other.latestNotes)) {
            return false;
        }
        // Both version codes are compared by value, so two instances agree only when all five
        // fields match.
        return minSupportedCode == other.minSupportedCode;
    }

    @Override
    public final int hashCode() {
        // Each step adds a field and then multiplies by 31, so latestCode is weighted by 31^4, the
        // name by 31^3, the URL by 31^2, the notes by 31 and minSupportedCode by 1. For example,
        // latestCode 2 with every other hash at 0 gives 2 × 923521 = 1847042. Overflow wraps as
        // usual for int.
        int result = latestCode * 31;
        result = (result + latestName.hashCode()) * 31;
        result = (result + latestUrl.hashCode()) * 31;
        result = (result + latestNotes.hashCode()) * 31;
        return result + minSupportedCode;
    }

    @Override
    public final String toString() {
        return "AppUpdateInfo(latestCode=" + latestCode
                + ", latestName=" + latestName
                + ", latestUrl=" + latestUrl
                + ", latestNotes=" + latestNotes
                + ", minSupportedCode=" + minSupportedCode + ")";
    }
}
