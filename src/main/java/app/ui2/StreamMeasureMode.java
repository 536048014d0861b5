/*
 * Immutable pair of a measuring flag and an epoch-millisecond deadline, compared by value.
 */
package app.ui2;

public final class StreamMeasureMode {

    public final boolean active;

    public final long untilEpochMs;

    /**
     * The constructor takes the deadline first and the flag second, the reverse of the field
     * order.
     */
    public StreamMeasureMode(long untilEpochMs, boolean active) {
        this.active = active;
        this.untilEpochMs = untilEpochMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamMeasureMode)) {
            return false;
        }
        StreamMeasureMode other = (StreamMeasureMode) obj;
        return this.active == other.active && this.untilEpochMs == other.untilEpochMs;
    }

    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        int hash = (this.active ? 1231 : 1237) * 31;
        long until = this.untilEpochMs;
        // Folds the 64-bit deadline into 32 bits the same way Long.hashCode does, xoring the high
        // half into the low half.
        return hash + ((int) (until ^ (until >>> 32)));
    }

    public final String toString() {
        return "StreamMeasureMode(active=" + this.active + ", untilEpochMs=" + this.untilEpochMs + ")";
    }
}
