/*
 * Keeps a fixed table of five sort options and converts a stored ChannelEntity into the Channel
 * type used by app.ui2.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.ui2.Channel;

public abstract class ChannelMapper {

    /**
     * Arguments are start, end, index: SortOption(1, 2, 0) has start 1, end 2 and index 0.
     */
    public static final SortOption[] sortOptions = {
            new SortOption(1, 2, 0),
            new SortOption(2, 3, 1),
            new SortOption(3, 4, 2),
            new SortOption(4, 5, 3),
            new SortOption(5, 6, 4)
    };

    /**
     * rowId, playlistId, nameLower and orderIndex are not carried over.
     */
    public static final Channel toChannel(ChannelEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "<this>");
        return new Channel(entity.channelId, entity.name, entity.categoryName, entity.url, entity.logo, entity.kind, entity.description, entity.tvgId, entity.number, entity.rating, entity.addedTs, entity.drmScheme, entity.drmLicense, entity.userAgent, entity.referer, 256);
    }
}
