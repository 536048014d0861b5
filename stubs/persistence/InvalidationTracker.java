// Stand-in for androidx.room.InvalidationTracker (short name persistence.InvalidationTracker) for the
// catalog database, which is not a RoomDatabase: it keeps the tracked tables, the pending-refresh flag
// and the refresh job that CatalogDb.endTransaction queues. The app registers no table observers, so a
// refresh has nobody to notify and only clears the pending flag, and no triggers need syncing.
package persistence;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evvirix.tv.catalog.CatalogDb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InvalidationTracker {
    public final CatalogDb database;
    public final Map shadowTablesMap;
    public final Map viewTables;
    public final List<String> tableNames;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final Runnable refreshRunnable = () -> pendingRefresh.set(false);

    public InvalidationTracker(CatalogDb database, Map shadowTablesMap, Map viewTables, String... tableNames) {
        this.database = database;
        this.shadowTablesMap = shadowTablesMap;
        this.viewTables = viewTables;
        this.tableNames = Collections.unmodifiableList(Arrays.asList(tableNames));
    }

    /** Brings the change triggers in line with the observers; with no observers there are none. */
    public void syncTriggers(SupportSQLiteDatabase database) {
    }
}
