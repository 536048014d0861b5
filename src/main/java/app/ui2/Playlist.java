/*
 * Immutable record of one playlist source: its channels, origin URL and type, guide URL, display
 * flags, an optional account, and load-status bookkeeping. That bookkeeping is the last load, the
 * last attempt, the error text and kind, and a failure count. The short constructor starts the
 * status fields at zero or empty strings. copy builds a changed instance field by field under a
 * bit mask. equals and hashCode cover all fourteen fields, so any status change yields a different
 * value.
 */
package app.ui2;

import java.util.List;

import app.task.HashUtils;
import kotlin.collections.CollectionsKt;

public final class Playlist {
    public final XtreamAccount account;
    public final List channels;
    public final String epgUrl;
    public final boolean hideStreamInfo;
    public final String id;
    public final String name;
    public final boolean partialLoad;
    public final String sourceUrl;
    public final String type;
    public final long lastAttemptAt;
    public final int failureCount;
    public final String lastError;
    public final String lastErrorKind;
    public final long loadedAt;

    public Playlist(String id, String name, List channels, String sourceUrl, String type, long loadedAt, String lastError,
            String lastErrorKind, long lastAttemptAt, int failureCount, boolean partialLoad, String epgUrl,
            boolean hideStreamInfo, XtreamAccount account) {
        r4.f_2.e(id, "id");
        r4.f_2.e(name, "name");
        r4.f_2.e(channels, "channels");
        r4.f_2.e(sourceUrl, "sourceUrl");
        r4.f_2.e(type, "type");
        r4.f_2.e(epgUrl, "epgUrl");
        this.id = id;
        this.name = name;
        this.channels = channels;
        this.sourceUrl = sourceUrl;
        this.type = type;
        this.loadedAt = loadedAt;
        this.lastError = lastError;
        this.lastErrorKind = lastErrorKind;
        this.lastAttemptAt = lastAttemptAt;
        this.failureCount = failureCount;
        this.partialLoad = partialLoad;
        this.epgUrl = epgUrl;
        this.hideStreamInfo = hideStreamInfo;
        this.account = account;
    }

    /**
     * Each set bit replaces an argument with a default. Bit 8 gives an empty sourceUrl, 0x10 gives
     * type "m3u", 0x400 gives partialLoad false, 0x800 gives an empty epgUrl and 0x1000 gives
     * hideStreamInfo false. For example, mask 0x18 yields sourceUrl "" and type "m3u". Status
     * fields start at 0 or "", account is null, and other bits have no effect.
     */
    public Playlist(String id, String name, List channels, String sourceUrl, String type, boolean partialLoad,
            String epgUrl, boolean hideStreamInfo, int mask) {
        this(id, name, channels, (mask & 8) != 0 ? "" : sourceUrl, (mask & 0x10) != 0 ? "m3u" : type, 0L, "", "", 0L, 0,
                (mask & 0x400) != 0 ? false : partialLoad, (mask & 0x800) != 0 ? "" : epgUrl,
                (mask & 0x1000) != 0 ? false : hideStreamInfo, null);
    }

    /* A set bit in mask keeps the playlist's current value for that field; without bit 4 the channels are emptied. */
    public static Playlist copy(Playlist playlist, String name, String sourceUrl, String type, long loadedAt,
            String lastError, String lastErrorKind, long lastAttemptAt, int failureCount, String epgUrl,
            boolean hideStreamInfo, XtreamAccount account, int mask) {
        // id always comes from the source playlist; copy takes no parameter for it.
        String newId = playlist.id;
        String newName = (mask & 2) != 0 ? playlist.name : name;
        List newChannels;
        // The kept list is the same instance as the source's, so both playlists share it.
        if ((mask & 4) != 0) {
            newChannels = playlist.channels;
        } else {
            newChannels = CollectionsKt.emptyList();
        }
        String newSourceUrl = (mask & 8) != 0 ? playlist.sourceUrl : sourceUrl;
        String newType = (mask & 0x10) != 0 ? playlist.type : type;
        long newLoadedAt = (mask & 0x20) != 0 ? playlist.loadedAt : loadedAt;
        String newLastError = (mask & 0x40) != 0 ? playlist.lastError : lastError;
        String newLastErrorKind = (mask & 0x80) != 0 ? playlist.lastErrorKind : lastErrorKind;
        long newLastAttemptAt = (mask & 0x100) != 0 ? playlist.lastAttemptAt : lastAttemptAt;
        int newFailureCount = (mask & 0x200) != 0 ? playlist.failureCount : failureCount;
        // partialLoad is always carried over. Bit 0x400 plays no part here, and no parameter can
        // change it.
        boolean newPartialLoad = playlist.partialLoad;
        String newEpgUrl = (mask & 0x800) != 0 ? playlist.epgUrl : epgUrl;
        boolean newHideStreamInfo = (mask & 0x1000) != 0 ? playlist.hideStreamInfo : hideStreamInfo;
        // For example, mask 0x1FFE keeps every other field but takes account from the argument,
        // which may be null.
        XtreamAccount newAccount = (mask & 0x2000) != 0 ? playlist.account : account;
        r4.f_2.e(newId, "id");
        r4.f_2.e(newName, "name");
        r4.f_2.e(newChannels, "channels");
        r4.f_2.e(newSourceUrl, "sourceUrl");
        r4.f_2.e(newType, "type");
        r4.f_2.e(newLastError, "lastError");
        r4.f_2.e(newLastErrorKind, "lastErrorKind");
        r4.f_2.e(newEpgUrl, "epgUrl");
        return new Playlist(newId, newName, newChannels, newSourceUrl, newType, newLoadedAt, newLastError,
                newLastErrorKind, newLastAttemptAt, newFailureCount, newPartialLoad, newEpgUrl, newHideStreamInfo,
                newAccount);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Playlist)) return false;
        Playlist other = (Playlist) obj;
        if (!r4.f_2.a(id, other.id)) return false;
        if (!r4.f_2.a(name, other.name)) return false;
        if (!r4.f_2.a(channels, other.channels)) return false;
        if (!r4.f_2.a(sourceUrl, other.sourceUrl)) return false;
        if (!r4.f_2.a(type, other.type)) return false;
        if (loadedAt != other.loadedAt) return false;
        if (!r4.f_2.a(lastError, other.lastError)) return false;
        if (!r4.f_2.a(lastErrorKind, other.lastErrorKind)) return false;
        if (lastAttemptAt != other.lastAttemptAt) return false;
        if (failureCount != other.failureCount) return false;
        if (partialLoad != other.partialLoad) return false;
        if (!r4.f_2.a(epgUrl, other.epgUrl)) return false;
        if (hideStreamInfo != other.hideStreamInfo) return false;
        return r4.f_2.a(account, other.account);
    }

    @Override
    public final int hashCode() {
        int nameHash = HashUtils.addHash(this.id.hashCode() * 31, 31, this.name);
        // Fields are folded in the full constructor's order with multiplier 31. Longs fold their
        // two 32-bit halves with XOR, and booleans contribute 1231 or 1237, as Boolean.hashCode
        // does.
        int typeHash = HashUtils.addHash(HashUtils.addHash((this.channels.hashCode() + nameHash) * 31, 31, this.sourceUrl), 31, this.type);

        long loaded = this.loadedAt;
        int errorHash = HashUtils.addHash(HashUtils.addHash((typeHash + (int) (loaded ^ (loaded >>> 32))) * 31, 31, this.lastError), 31, this.lastErrorKind);

        long attempt = this.lastAttemptAt;
        int epgHash = (HashUtils.addHash((((errorHash + (int) (attempt ^ (attempt >>> 32))) * 31 + this.failureCount) * 31 + (this.partialLoad ? 1231 : 1237)) * 31, 31, this.epgUrl)
                + (this.hideStreamInfo ? 1231 : 1237)) * 31;

        Object obj = this.account;
        // A null account contributes 0.
        return epgHash + (obj == null ? 0 : obj.hashCode());
    }

    @Override
    public final String toString() {
        // Every field is listed, channels in full, so the string grows with the channel count.
        StringBuilder builder = HashUtils.startBuilder("Playlist(id=", this.id, ", name=", this.name, ", channels=");
        builder.append(this.channels);
        builder.append(", sourceUrl=");
        builder.append(this.sourceUrl);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", loadedAt=");
        builder.append(this.loadedAt);
        HashUtils.appendAll(builder, ", lastError=", this.lastError, ", lastErrorKind=", this.lastErrorKind);
        builder.append(", lastAttemptAt=");
        builder.append(this.lastAttemptAt);
        builder.append(", failureCount=");
        builder.append(this.failureCount);
        builder.append(", partialLoad=");
        builder.append(this.partialLoad);
        builder.append(", epgUrl=");
        builder.append(this.epgUrl);
        builder.append(", hideStreamInfo=");
        builder.append(this.hideStreamInfo);
        builder.append(", account=");
        builder.append(this.account);
        builder.append(')');
        return builder.toString();
    }
}
