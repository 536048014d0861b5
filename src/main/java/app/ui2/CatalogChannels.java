/*
 * Maps each catalog row to a Channel, keeping list order, into a list sized to the input; the
 * context is not read, and an empty input gives an empty list.
 */
package app.ui2;

import android.content.Context;

import app.catalog.ChannelEntity;
import app.catalog.ChannelMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns rows read from the channel catalog (ChannelCatalog.queryChannels) into Channels.
 */
public abstract class CatalogChannels {
    public static List<Channel> toChannels(Context context, List entities) {
        ArrayList<Channel> channels = new ArrayList<>(entities.size());
        for (Object entity : entities) {
            // Each row is cast, so any element that is not a ChannelEntity throws
            // ClassCastException.
            channels.add(ChannelMapper.toChannel((ChannelEntity) entity));
        }
        return channels;
    }
}
