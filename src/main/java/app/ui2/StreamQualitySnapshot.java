/*
 * Immutable result of one quality evaluation. It holds a rating string, peak throughput in Mbps,
 * ping in milliseconds (-1 when unmeasured), a rebuffer count and the time it was taken. Equality
 * and hash cover all five fields. Two snapshots built at different moments are therefore unequal
 * unless atMs also matches.
 */
package app.ui2;

public final class StreamQualitySnapshot {
    public final String quality;
    public final double mbps;
    public final long pingMs;
    public final int rebuffers;
    public final long atMs;

    public StreamQualitySnapshot(String quality, double mbps, long pingMs, int rebuffers, long atMs) {
        this.quality = quality;
        this.mbps = mbps;
        this.pingMs = pingMs;
        this.rebuffers = rebuffers;
        this.atMs = atMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamQualitySnapshot)) return false;
        StreamQualitySnapshot other = (StreamQualitySnapshot) obj;
        if (!r4.f_2.a(quality, other.quality)) return false;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the bit-based hash below.
        if (Double.compare(mbps, other.mbps) != 0) return false;
        if (pingMs != other.pingMs) return false;
        if (rebuffers != other.rebuffers) return false;
        return atMs == other.atMs;
    }

    @Override
    public final int hashCode() {
        int qualityHash = this.quality.hashCode();
        long mbpsBits = Double.doubleToLongBits(this.mbps);
        long ping = this.pingMs;
        // Each field is chained with multiplier 31. doubleToLongBits keeps the hash consistent
        // with Double.compare in equals.
        int result = ((((qualityHash * 31 + ((int) (mbpsBits ^ (mbpsBits >>> 32)))) * 31) + ((int) (ping ^ (ping >>> 32)))) * 31) + this.rebuffers;
        long at = this.atMs;
        return ((int) (at ^ (at >>> 32))) + (result * 31);
    }

    @Override
    public final String toString() {
        // The output starts with Snapshot(, not the class name.
        StringBuilder builder = new StringBuilder("Snapshot(quality=");
        builder.append(this.quality);
        builder.append(", mbps=");
        builder.append(this.mbps);
        builder.append(", pingMs=");
        builder.append(this.pingMs);
        builder.append(", rebuffers=");
        builder.append(this.rebuffers);
        builder.append(", atMs=");
        builder.append(this.atMs);
        builder.append(')');
        return builder.toString();
    }
}
