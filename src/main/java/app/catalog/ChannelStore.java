package app.catalog;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.ui2.SortOrder;

import com.evvirix.tv.catalog.CatalogDb;
import com.evvirix.tv.catalog.CatalogDb_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The channel DAO of the catalog database (table channels), written the way Room's generated
 * DAO works: the insert (data) and the delete by playlist each keep one shared statement, writes run
 * in a transaction, reads go through CatalogDb.query. Bulk replacement in batches is PostedTask's
 * default kind, which uses holder and data.
 */
public final class ChannelStore {
    public final CatalogDb_Impl holder;
    /** INSERT of one ChannelEntity (ChannelWriter operation 0). */
    public final ChannelWriter data;
    /** DELETE FROM channels WHERE playlistId = ? (ChannelWriter operation 1). */
    public final ChannelWriter deleteByPlaylist;

    public ChannelStore(CatalogDb_Impl database) {
        this.holder = database;
        this.data = new ChannelWriter(database, 0);
        this.deleteByPlaylist = new ChannelWriter(database, 1);
    }

    /** Removes every stored channel of the playlist. */
    public final void deleteByPlaylistId(String playlistId) {
        CatalogDb db = this.holder;
        db.assertNotSuspendingTransaction();
        ChannelWriter writer = this.deleteByPlaylist;
        writer.database.assertNotMainThread();
        SupportSQLiteStatement statement;
        if (writer.busy.compareAndSet(false, true)) {
            statement = (SupportSQLiteStatement) writer.statementHolder.a();
        } else {
            statement = writer.createQuery();
        }
        statement.bindString(1, playlistId);
        try {
            beginTransaction(db);
            try {
                statement.executeUpdateDelete();
                db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            writer.release(statement);
        }
    }

    /** Room's beginTransaction: change triggers are synced first, WAL databases begin non-exclusively. */
    private static void beginTransaction(CatalogDb db) {
        db.assertNotMainThread();
        SupportSQLiteDatabase database = db.getOpenHelper().getWritableDatabase();
        db.invalidationTracker.syncTriggers(database);
        if (database.isWriteAheadLoggingEnabled()) {
            database.beginTransactionNonExclusive();
        } else {
            database.beginTransaction();
        }
    }

    /** Whether the playlist has at least one stored channel. */
    public final boolean hasChannels(String playlistId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM channels WHERE playlistId = ?)", 1);
        query.bindString(1, playlistId);
        Cursor cursor = this.holder.query(query);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** The first channel of the kind in playlist order, or null. */
    public final ChannelEntity findFirst(String playlistId, String kind) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM channels WHERE playlistId = ? AND kind = ? ORDER BY orderIndex LIMIT 1", 2);
        query.bindString(1, playlistId);
        query.bindString(2, kind);
        List rows = read(query);
        return rows.isEmpty() ? null : (ChannelEntity) rows.get(0);
    }

    /**
     * Channels of the playlist: kind and category null mean all; search matches part of the name,
     * ignoring case; sort null keeps the playlist order (orderIndex), and ties keep it too.
     */
    public final List query(String playlistId, String kind, String category, String search, int limit, SortOrder sort) {
        StringBuilder sql = new StringBuilder("SELECT * FROM channels WHERE playlistId = ?");
        ArrayList args = new ArrayList();
        args.add(playlistId);
        if (kind != null) {
            sql.append(" AND kind = ?");
            args.add(kind);
        }
        if (category != null) {
            sql.append(" AND categoryName = ?");
            args.add(category);
        }
        if (search != null && !search.trim().isEmpty()) {
            String escaped = search.trim().toLowerCase(Locale.US).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            sql.append(" AND nameLower LIKE ? ESCAPE '\\'");
            args.add("%" + escaped + "%");
        }
        sql.append(" ORDER BY ").append(orderBy(sort)).append(" LIMIT ?");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), args.size() + 1);
        for (int i = 0; i < args.size(); i++) {
            query.bindString(i + 1, (String) args.get(i));
        }
        query.bindLong(args.size() + 1, Math.max(limit, 0));
        return read(query);
    }

    /** ORDER BY terms of a sort order; each ends with orderIndex so equal keys keep playlist order. */
    private static String orderBy(SortOrder sort) {
        if (sort == null) {
            return "orderIndex";
        }
        switch (sort) {
            case ADDED:
                return "addedTs DESC, orderIndex";
            case RATING:
                return "rating DESC, orderIndex";
            case A_Z:
                return "nameLower, orderIndex";
            case Z_A:
                return "nameLower DESC, orderIndex";
            default:
                return "number, orderIndex";
        }
    }

    /** Runs the query and reads every row as a ChannelEntity; the query is released afterwards. */
    private List read(RoomSQLiteQuery query) {
        Cursor cursor = this.holder.query(query);
        try {
            int rowId = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int playlistId = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
            int channelId = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int kind = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
            int categoryName = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int nameLower = CursorUtil.getColumnIndexOrThrow(cursor, "nameLower");
            int url = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int logo = CursorUtil.getColumnIndexOrThrow(cursor, "logo");
            int tvgId = CursorUtil.getColumnIndexOrThrow(cursor, "tvgId");
            int description = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int number = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderIndex");
            int rating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
            int addedTs = CursorUtil.getColumnIndexOrThrow(cursor, "addedTs");
            int drmScheme = CursorUtil.getColumnIndexOrThrow(cursor, "drmScheme");
            int drmLicense = CursorUtil.getColumnIndexOrThrow(cursor, "drmLicense");
            int userAgent = CursorUtil.getColumnIndexOrThrow(cursor, "userAgent");
            int referer = CursorUtil.getColumnIndexOrThrow(cursor, "referer");
            ArrayList rows = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(new ChannelEntity(cursor.getLong(rowId), cursor.getString(playlistId), cursor.getString(channelId),
                        cursor.getString(kind), cursor.getString(categoryName), cursor.getString(name),
                        cursor.getString(nameLower), cursor.getString(url), cursor.getString(logo), cursor.getString(tvgId),
                        cursor.getString(description), cursor.getInt(number), cursor.getInt(orderIndex),
                        cursor.getDouble(rating), cursor.getLong(addedTs), cursor.getString(drmScheme),
                        cursor.getString(drmLicense), cursor.getString(userAgent), cursor.getString(referer)));
            }
            return rows;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
