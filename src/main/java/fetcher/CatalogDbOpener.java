package fetcher;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.evvirix.tv.catalog.CatalogDb;
import com.evvirix.tv.catalog.CatalogDb_Impl;

import java.util.ArrayList;

import persistence.OpenConfig;

import sqlite.OpenHelper;

/**
 * CatalogDb's companion, kept as its static globalLock: opens the catalog database "catalog.db"
 * once per process, the way Room's database builder sets a database up.
 */
public final class CatalogDbOpener {

    /** The process-wide database; the first call builds it under this lock. */
    public final CatalogDb getInstance(Context context) {
        CatalogDb db = CatalogDb.instance;
        if (db != null) {
            return db;
        }
        synchronized (this) {
            db = CatalogDb.instance;
            if (db == null) {
                db = build(context.getApplicationContext());
                CatalogDb.instance = db;
            }
            return db;
        }
    }

    /**
     * The open helper comes from CatalogDb_Impl.createOpenHelper. Like Room's automatic journal
     * mode, write-ahead logging is on unless the device reports low RAM. Main-thread queries are
     * allowed: the playlist merge (BackgroundTask kind 5), PlaylistSavedTask, the search and the
     * home lists read the catalog on the main thread. Invalidation refreshes run on the shared IO
     * executor.
     */
    public static CatalogDb build(Context appContext) {
        CatalogDb_Impl db = new CatalogDb_Impl();
        OpenConfig config = new OpenConfig(appContext, "catalog.db");
        OpenHelper helper = db.createOpenHelper(config);
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        helper.setWriteAheadLoggingEnabled(activityManager == null || !activityManager.isLowRamDevice());
        db.internalOpenHelper = helper;
        db.internalQueryExecutor = ArchTaskExecutor.getIOThreadExecutor();
        db.allowMainThreadQueries = true;
        db.callbacks = new ArrayList();
        return db;
    }
}
