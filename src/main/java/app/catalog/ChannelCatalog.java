package app.catalog;

import android.content.Context;

import app.tasks.PostedTask;

import app.ui2.Channel;
import app.ui2.SortOrder;

import com.evvirix.tv.catalog.CatalogDb;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The channel catalog (Room database catalog.db): the channels of each playlist are stored here
 * rather than in the playlist record, replaced as a whole when a playlist loads and read back by
 * playlist, kind and category. Every call touches the database, so none may run on the main thread.
 */
public final class ChannelCatalog {
    /** Bumped after each change of stored channels, so lists cached per playlist are read again. */
    public static final AtomicLong refreshCounter = new AtomicLong();
    /** The same counter, under the name the stored-channel check reads. */
    public static final AtomicLong sequence = refreshCounter;

    private ChannelCatalog() {
    }

    public static CatalogDb getDatabase(Context context) {
        return CatalogDb.globalLock.getInstance(context);
    }

    public static boolean hasChannels(Context context, String playlistId) {
        return getDatabase(context).getChannelDao().hasChannels(playlistId);
    }

    /**
     * Replaces the playlist's stored channels with these, in their order: the old rows are
     * deleted, then the new ones are inserted in batches of 500 (PostedTask's default kind).
     */
    public static void replaceChannels(Context context, String playlistId, List channels) {
        new PostedTask(getDatabase(context).getChannelDao(), playlistId, channels, 20).run();
        refreshCounter.incrementAndGet();
    }

    /**
     * Stored rows (ChannelEntity) of the playlist; kind and category null mean all, search matches
     * part of the name, sort null keeps the playlist order.
     */
    public static List queryChannels(Context context, String playlistId, String kind, String category, String search, int limit, SortOrder sort) {
        return getDatabase(context).getChannelDao().query(playlistId, kind, category, search, limit, sort);
    }

    /** The first live channel of the playlist in playlist order, or null when it has none stored. */
    public static Channel findFirstLiveChannel(Context context, String playlistId) {
        ChannelEntity entity = getDatabase(context).getChannelDao().findFirst(playlistId, "live");
        return entity == null ? null : ChannelMapper.toChannel(entity);
    }
}
