/*
 * Holds one channel row as an immutable value with nineteen fields, where every string is required
 * to be non-null. Equality and hashing cover all fields, rowId included, so two entities match
 * only when every column matches. ChannelWriter.bind reads these fields into insert placeholders 1
 * to 19, following the order of the index comments. ChannelMapper.toChannel copies a subset of the
 * fields into a Channel.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class ChannelEntity {
    /**
     * The insert in ChannelWriter wraps this value in nullif(?, 0), so an entity built with rowId
     * 0 reaches the table as NULL.
     */
    public final long rowId; // index 0

    public final String playlistId; // index 1
    public final String channelId;  // index 2
    public final String kind;       // index 3
    public final String categoryName; // index 4
    public final String name;       // index 5
    /**
     * The constructor does not derive this from name; callers supply both, and nothing here checks
     * that they agree.
     */
    public final String nameLower;  // index 6
    public final String url;        // index 7
    public final String logo;       // index 8
    public final String tvgId;      // index 9
    public final String description; // index 10
    public final int number;        // 11
    public final int orderIndex;    // 12
    /**
     * Compared with Double.compare and hashed through doubleToLongBits, so the two methods treat
     * NaN and signed zeros alike.
     */
    public final double rating;     // 13
    public final long addedTs;      // 14
    public final String drmScheme;  // 15
    public final String drmLicense; // 16
    public final String userAgent;  // 17
    public final String referer;    // 18

    /**
     * Every String argument is checked before any field is assigned, so a null fails with that
     * parameter's name and no half-built object escapes; the long, int and double arguments cannot
     * be null.
     */
    public ChannelEntity(long rowId, String playlistId, String channelId, String kind, String categoryName, String name, String nameLower, String url, String logo, String tvgId, String description, int number, int orderIndex, double rating, long addedTs, String drmScheme, String drmLicense, String userAgent, String referer) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(nameLower, "nameLower");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(tvgId, "tvgId");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(drmScheme, "drmScheme");
        Intrinsics.checkNotNullParameter(drmLicense, "drmLicense");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(referer, "referer");

        this.rowId = rowId;
        this.playlistId = playlistId;
        this.channelId = channelId;
        this.kind = kind;
        this.categoryName = categoryName;
        this.name = name;
        this.nameLower = nameLower;
        this.url = url;
        this.logo = logo;
        this.tvgId = tvgId;
        this.description = description;
        this.number = number;
        this.orderIndex = orderIndex;
        this.rating = rating;
        this.addedTs = addedTs;
        this.drmScheme = drmScheme;
        this.drmLicense = drmLicense;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    /**
     * Checks rowId first, then each field in declaration order, and returns false at the first
     * difference; a null or non-ChannelEntity argument takes the else branch.
     */
    public final boolean equals(java.lang.Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof ChannelEntity) {
            ChannelEntity other = (ChannelEntity) object;

            if (this.rowId != other.rowId) {
                return false;
            }

            if(!Intrinsics.areEqual(this.playlistId, other.playlistId)){
                return false;
            }

            if(!Intrinsics.areEqual(this.channelId, other.channelId)){
                return false;
            }

            if(!Intrinsics.areEqual(this.kind, other.kind)){
                return false;
            }

            if(!Intrinsics.areEqual(this.categoryName, other.categoryName)){
                return false;
            }

            if(!Intrinsics.areEqual(this.name, other.name)){
                return false;
            }

            if(!Intrinsics.areEqual(this.nameLower, other.nameLower)){
                return false;
            }

            if(!Intrinsics.areEqual(this.url, other.url)){
                return false;
            }

            if(!Intrinsics.areEqual(this.logo, other.logo)){
                return false;
            }

            if(!Intrinsics.areEqual(this.tvgId, other.tvgId)){
                return false;
            }

            if(!Intrinsics.areEqual(this.description, other.description)){
                return false;
            }

            if(this.number != other.number){
                return false;
            }

            if(this.orderIndex != other.orderIndex){
                return false;
            }
            
            // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches the
            // bit patterns used in hashCode, so equal entities always hash equally.
            if(Double.compare(this.rating, other.rating) != 0){
                return false;
            }

            if (this.addedTs != other.addedTs) {
                return false;
            }

            if(!Intrinsics.areEqual(this.drmScheme, other.drmScheme)){
                return false;
            }

            if(!Intrinsics.areEqual(this.drmLicense, other.drmLicense)){
                return false;
            }

            if(!Intrinsics.areEqual(this.userAgent, other.userAgent)){
                return false;
            }

            if(!Intrinsics.areEqual(this.referer, other.referer)){
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the 31-multiplier chain over the same fields equals compares, folding each long as (v ^
     * v >>> 32) the way Long.hashCode does; for example, rowId 5 folds to 5 and becomes 155 after
     * the first multiply. Int overflow wraps silently, which is harmless for a hash.
     */
    public final int hashCode() {
        long rowId = this.rowId;

        int rowId_hash = (int) (rowId ^ rowId >>> 32);

        rowId_hash = rowId_hash * 31;

        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.playlistId);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.channelId);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.kind);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.categoryName);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.name);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.nameLower);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.url);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.logo);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.tvgId);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.description);

        // number and orderIndex are added as they are, and each is followed by a multiply by 31 so
        // the next field lands in a shifted position.
        rowId_hash += this.number;
        rowId_hash *= 31;

        rowId_hash += this.orderIndex;
        rowId_hash *= 31;

        // The double is hashed by its raw bits, folded from 64 to 32 bits like the longs.
        long rating = Double.doubleToLongBits(this.rating);
        rowId_hash += (int)(rating ^ (rating >>> 32));

        rowId_hash *= 31;

        long addedTs = this.addedTs;
        rowId_hash += (int)(addedTs ^ (addedTs >>> 32));

        rowId_hash *= 31;

        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.drmScheme);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.drmLicense);
        rowId_hash = HashUtils.mixHash(rowId_hash, 31, this.userAgent);

        // referer ends the chain and is added without a following multiply.
        return this.referer.hashCode() + rowId_hash;
    }

    /**
     * Emits every field in declaration order, each as a label followed by its value, enclosed in
     * ChannelEntity( and ).
     */
    public final java.lang.String toString() {
        java.lang.StringBuilder builder = new StringBuilder("ChannelEntity(rowId=");
        builder.append(this.rowId);
        builder.append(", playlistId=");
        builder.append(this.playlistId);
        HashUtils.appendAll(builder, ", channelId=", this.channelId, ", kind=", this.kind);
        HashUtils.appendAll(builder, ", categoryName=", this.categoryName, ", name=", this.name);
        HashUtils.appendAll(builder, ", nameLower=", this.nameLower, ", url=", this.url);
        HashUtils.appendAll(builder, ", logo=", this.logo, ", tvgId=", this.tvgId);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", number=");
        builder.append(this.number);
        builder.append(", orderIndex=");
        builder.append(this.orderIndex);
        builder.append(", rating=");
        builder.append(this.rating);
        builder.append(", addedTs=");
        builder.append(this.addedTs);
        builder.append(", drmScheme=");

        // The drmScheme label was appended on the line above, so the arguments here start with its
        // value, then give the drmLicense label and value and the userAgent label, whose value
        // follows.
        HashUtils.appendAll(builder, this.drmScheme, ", drmLicense=", this.drmLicense, ", userAgent=");
        builder.append(this.userAgent);
        builder.append(", referer=");
        builder.append(this.referer);
        builder.append(")");

        return builder.toString();
    }
}
