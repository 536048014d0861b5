/*
 * Holds one playlist summary as an immutable value, with equality, hash and text over all eight
 * fields. Only id is checked for null at construction, so the other strings may be null.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RemotePlaylistSummary {
    public final boolean fileMissing;
    public final String id;
    public final boolean hideStreamInfo;
    public final String name;
    public final String sourceUrl;
    public final String type;
    public final String epgUrl;
    public final String updatedAt;

    public RemotePlaylistSummary(String id, String name, String sourceUrl, String type, String epgUrl, String updatedAt, boolean hideStreamInfo, boolean fileMissing) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
        this.sourceUrl = sourceUrl;
        this.type = type;
        this.epgUrl = epgUrl;
        this.updatedAt = updatedAt;
        this.hideStreamInfo = hideStreamInfo;
        this.fileMissing = fileMissing;
    }

    /**
     * Compares id first, then the other strings through Intrinsics.areEqual, which treats two
     * nulls as equal, and the two flags last.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemotePlaylistSummary)) {
            return false;
        }
        RemotePlaylistSummary remotePlaylistSummary = (RemotePlaylistSummary)obj;
        if (!Intrinsics.areEqual(this.id, remotePlaylistSummary.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, remotePlaylistSummary.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourceUrl, remotePlaylistSummary.sourceUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, remotePlaylistSummary.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.epgUrl, remotePlaylistSummary.epgUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updatedAt, remotePlaylistSummary.updatedAt)) {
            return false;
        }
        if (this.hideStreamInfo != remotePlaylistSummary.hideStreamInfo) {
            return false;
        }
        return this.fileMissing == remotePlaylistSummary.fileMissing;
    }

    /**
     * Starts from id's hash times 31. Each HashUtils.mix call then combines the running value with
     * 31 and one of name, sourceUrl, type, epgUrl and updatedAt. Each flag adds 1231 for true or
     * 1237 for false, as Boolean.hashCode does. hideStreamInfo is added before the last multiply
     * by 31, and fileMissing after it. Example: true and false give (h + 1231) * 31 + 1237.
     */
    public final int hashCode() {
        return (HashUtils.mix(HashUtils.mix(HashUtils.mix(HashUtils.mix(HashUtils.mix(this.id.hashCode() * 31, 31, this.name), 31, this.sourceUrl), 31, this.type), 31, this.epgUrl), 31, this.updatedAt) + (this.hideStreamInfo ? 1231 : 1237)) * 31 + (this.fileMissing ? 1231 : 1237);
    }

    public final String toString() {
        // Produces RemotePlaylistSummary(id=..., name=..., sourceUrl=..., type=..., epgUrl=...,
        // updatedAt=..., hideStreamInfo=..., fileMissing=...), with the HashUtils helpers
        // appending the string pairs.
        StringBuilder sb = HashUtils.startBuilder("RemotePlaylistSummary(id=", this.id, ", name=", this.name, ", sourceUrl=");
        HashUtils.appendPairs(sb, this.sourceUrl, ", type=", this.type, ", epgUrl=");
        HashUtils.appendPairs(sb, this.epgUrl, ", updatedAt=", this.updatedAt, ", hideStreamInfo=");
        sb.append(this.hideStreamInfo);
        sb.append(", fileMissing=");
        sb.append(this.fileMissing);
        sb.append(")");
        return sb.toString();
    }
}
