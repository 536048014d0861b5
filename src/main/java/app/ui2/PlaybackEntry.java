/*
 * Immutable record of one saved playback point: position and duration in milliseconds, an update
 * time and a title. The constructor rejects a null title through Intrinsics.checkNotNullParameter,
 * so equals, hashCode and toString can use title without null handling.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

/** One remembered playback position. */
public final class PlaybackEntry {
    public final long positionMs;
    public final long durationMs;
    public final long updatedAt;
    public final String title;

    public PlaybackEntry(long positionMs, long durationMs, long updatedAt, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
        this.title = name;
    }

    /**
     * Compares the three longs by value, then the title with Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackEntry)) {
            return false;
        }
        PlaybackEntry otherValue = (PlaybackEntry) obj;
        if (this.positionMs != otherValue.positionMs) {
            return false;
        }
        if (this.durationMs != otherValue.durationMs) {
            return false;
        }
        if (this.updatedAt != otherValue.updatedAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, otherValue.title)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        long hash = this.positionMs;
        // Each long is folded to an int by XORing its high 32 bits into its low 32. For positionMs
        // 5000 the high half is zero, so it contributes 5000 before the * 31.
        int result = ((int) (hash ^ (hash >>> 32))) * 31;
        long hash2 = this.durationMs;
        int i = (result + ((int) (hash2 ^ (hash2 >>> 32)))) * 31;
        long hash3 = this.updatedAt;
        // title is hashed with no null check. This is sound only because the constructor already
        // refused a null title.
        return ((i + ((int) (hash3 >>> 32 ^ hash3))) * 31) + this.title.hashCode();
    }

    public String toString() {
        // The output starts with Entry( and labels the title field as name=.
        StringBuilder sb = new StringBuilder("Entry(positionMs=");
        sb.append(this.positionMs);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", name=");
        return HashUtils.appendAndBuild(sb, this.title, ")");
    }
}
