/*
 * Prepares one SQLite statement on the channels table of a CatalogDb_Impl, chosen by the operation
 * code: 0 inserts a channel row, and any other value deletes every row of one playlist. The
 * statement is held in a Lazy built from a ProviderLambda. release clears the busy flag only when
 * it is handed that same held statement. bind fills the insert's nineteen placeholders from a
 * ChannelEntity.
 */
package app.catalog;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvirix.tv.catalog.CatalogDb;
import com.evvirix.tv.catalog.CatalogDb_Impl;

import java.util.concurrent.atomic.AtomicBoolean;

import app.database.ProviderLambda;
import kotlin.jvm.internal.Intrinsics;
import app.lazy.Lazy;

public final class ChannelWriter {
    public final int operation;
    public final CatalogDb_Impl database;
    /**
     * Created false; release resets it to false when the held statement is returned.
     */
    public final AtomicBoolean busy;
    public final Lazy statementHolder;

    public ChannelWriter(CatalogDb_Impl database, int i) {
        this.operation = i;
        this.database = database;
        this.busy = new AtomicBoolean(false);
        ProviderLambda provider = new ProviderLambda(2, this);
        this.statementHolder = new Lazy(provider);
    }

    /**
     * Placeholder numbers 1 to 19 follow the column list of the insert query, so the two must
     * change together. obj must be a ChannelEntity, or the cast throws ClassCastException.
     */
    public static void bind(SupportSQLiteStatement statement, Object obj) {
        ChannelEntity entity = (ChannelEntity) obj;
        statement.bindLong(1, entity.rowId);
        statement.bindString(2, entity.playlistId);
        statement.bindString(3, entity.channelId);
        statement.bindString(4, entity.kind);
        statement.bindString(5, entity.categoryName);
        statement.bindString(6, entity.name);
        statement.bindString(7, entity.nameLower);
        statement.bindString(8, entity.url);
        statement.bindString(9, entity.logo);
        statement.bindString(10, entity.tvgId);
        statement.bindString(11, entity.description);
        statement.bindLong(12, entity.number);
        statement.bindLong(13, entity.orderIndex);

        statement.bindDouble(14, entity.rating);

        statement.bindLong(15, entity.addedTs);
        statement.bindString(16, entity.drmScheme);
        statement.bindString(17, entity.drmLicense);
        statement.bindString(18, entity.userAgent);
        statement.bindString(19, entity.referer);
    }

    public final SupportSQLiteStatement createQuery() {
        java.lang.String query;
        
        switch (this.operation) {
            case 0:
                query = "INSERT OR ABORT INTO `channels` (`rowId`,`playlistId`,`channelId`,`kind`,`categoryName`,`name`,`nameLower`,`url`,`logo`,`tvgId`,`description`,`number`,`orderIndex`,`rating`,`addedTs`,`drmScheme`,`drmLicense`,`userAgent`,`referer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                break;
            default:
                query = "DELETE FROM channels WHERE playlistId = ?";
                break;
        }

        CatalogDb db = this.database;

        // Both database checks run before the statement is compiled on the writable database.
        db.assertNotMainThread();
        db.assertNotSuspendingTransaction();

        SupportSQLiteStatement statement = db.getOpenHelper().getWritableDatabase().compileStatement(query);
        return statement;
    }

    public final void release(SupportSQLiteStatement statement) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        // This is an identity comparison, so any statement other than the held one leaves busy
        // unchanged.
        if (statement == (SupportSQLiteStatement)this.statementHolder.getValue()) {
            this.busy.set(false);
        }
    }
}
