/*
 * Immutable value for one guide entry: a channel id, title, description, and start and end times
 * in epoch milliseconds. equals, hashCode and toString cover all five fields. Entries with
 * matching fields therefore behave as the same key in maps and sets.
 */
package app.ui2;

import app.task.HashUtils;

public final class EpgProgram {
    public final String channelId;
    public final String description;
    public final long endMs;
    public final long startMs;
    public final String title;

    public EpgProgram(long startMs, long endMs, String channelId, String title, String description) {
        r4.f_2.e(title, "title");
        r4.f_2.e(description, "description");
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EpgProgram)) return false;
        EpgProgram other = (EpgProgram) obj;
        if (!r4.f_2.a(channelId, other.channelId)) return false;
        if (!r4.f_2.a(title, other.title)) return false;
        if (!r4.f_2.a(description, other.description)) return false;
        if (startMs != other.startMs) return false;
        return endMs == other.endMs;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in order with multiplier 31. Each long is reduced to an int by XORing
        // its high and low 32-bit halves.
        int textHash = HashUtils.addHash(HashUtils.addHash(this.channelId.hashCode() * 31, 31, this.title), 31, this.description);
        long start = this.startMs;
        int startHash = (int) (start ^ (start >>> 32));
        long end = this.endMs;
        return ((int) (end ^ (end >>> 32))) + ((textHash + startHash) * 31);
    }

    @Override
    public final String toString() {
        // Output reads EpgProgram(channelId=…, title=…, description=…, startMs=…, endMs=…).
        StringBuilder builder = HashUtils.startBuilder("EpgProgram(channelId=", this.channelId, ", title=", this.title, ", description=");
        builder.append(this.description);
        builder.append(", startMs=");
        builder.append(this.startMs);
        builder.append(", endMs=");
        builder.append(this.endMs);
        builder.append(')');
        return builder.toString();
    }
}
