/*
 * Immutable value holder pairing a Channel with an archive stream id and a day count, with
 * equality and hashing over all three fields.
 */
package app.ui2;

/** A channel with its archive stream id and the number of archived days. */
public final class ArchivedChannel {
    public final Channel channel;
    public final int streamId;
    public final int days;

    public ArchivedChannel(Channel channel, int streamId, int days) {
        this.channel = channel;
        this.streamId = streamId;
        this.days = days;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ArchivedChannel)) return false;
        ArchivedChannel that = (ArchivedChannel) other;
        return r4.f_2.a(this.channel, that.channel)
                && this.streamId == that.streamId
                && this.days == that.days;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31, matching equals; a null channel makes this
        // throw NullPointerException.
        return (this.channel.hashCode() * 31 + this.streamId) * 31 + this.days;
    }

    @Override
    public String toString() {
        return "ArchivedChannel(channel=" + this.channel + ", streamId=" + this.streamId + ", days=" + this.days + ")";
    }
}
