/*
 * Immutable holder for a rate, a byte count and a list of per-sample rates, with value equality
 * over all three.
 */
package app.ui2;

import java.util.ArrayList;

public final class PhaseStats {
    public final double mbps;
    public final long bytes;
    public final ArrayList samplesMbps;

    /**
     * samplesMbps is stored as passed, so later changes to that list change equality and hash.
     */
    public PhaseStats(double mbps, long bytes, ArrayList samplesMbps) {
        this.mbps = mbps;
        this.bytes = bytes;
        this.samplesMbps = samplesMbps;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PhaseStats(mbps=");
        sb.append(mbps);
        sb.append(", bytes=");
        sb.append(bytes);
        sb.append(", samplesMbps=");
        sb.append(samplesMbps);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits(mbps);
        int dh = (int) (bits ^ (bits >>> 32)) * 31;
        long bytes2 = bytes;
        return samplesMbps.hashCode() + ((dh + ((int) (bytes2 ^ (bytes2 >>> 32)))) * 31);
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees with
     * hashCode hashing the raw bits of mbps.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhaseStats)) {
            return false;
        }
        PhaseStats phaseStats = (PhaseStats) obj;
        return Double.compare(mbps, phaseStats.mbps) == 0 && bytes == phaseStats.bytes && samplesMbps.equals(phaseStats.samplesMbps);
    }
}
