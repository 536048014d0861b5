/*
 * Immutable value holding a stream id, a day count and an archived flag, with equality and hashing
 * over all three fields.
 */
package app.ui2;

public final class ArchiveState {
    public final int days;
    public final int streamId;
    public final boolean archived;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArchiveState)) {
            return false;
        }
        ArchiveState archiveState = (ArchiveState) obj;
        if (this.streamId != archiveState.streamId || this.archived != archiveState.archived || this.days != archiveState.days) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Booleans hash as 1231 or 1237, so streamId 5, archived true and days 7 gives (155 +
        // 1231) * 31 + 7 = 42973.
        return (((this.streamId * 31) + (this.archived ? 1231 : 1237)) * 31) + this.days;
    }

    public String toString() {
        // The text is labelled XtreamArchive rather than with the class name.
        return "XtreamArchive(streamId=" + this.streamId + ", archived=" + this.archived + ", days=" + this.days + ")";
    }

    /**
     * Arguments come as streamId, days, archived, which differs from the field order.
     */
    public ArchiveState(int streamId, int days, boolean archived) {
        this.streamId = streamId;
        this.archived = archived;
        this.days = days;
    }

}
