/*
 * Abstract base for a SQLite-backed database holder: subclasses supply the invalidation tracker,
 * the open helper and the channel store, and this class adds the thread checks and transaction
 * bookkeeping around them. Reads go through query, which runs both guards and then queries the
 * writable database from getOpenHelper. endTransaction closes a transaction and, once no
 * transaction is open any more, has the invalidation tracker refresh on internalQueryExecutor.
 * Because invalidationTracker is built in a field initializer, createInvalidationTracker runs
 * during base construction, before any subclass field is set, so an implementation must not depend
 * on its own fields.
 */
package com.evvirix.tv.catalog;

import android.database.Cursor;
import android.os.Looper;

import app.catalog.ChannelStore;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import fetcher.CatalogDbOpener;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import j$.util.DesugarCollections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import persistence.InvalidationTracker;
import persistence.OpenConfig;
import persistence.OpenHelperWrapper;

import sqlite.OpenHelper;

public abstract class CatalogDb {
    /**
     * Shared holder for one database object; volatile so a value written by one thread is seen by
     * readers on other threads.
     */
    public static volatile CatalogDb instance;
    public static final CatalogDbOpener globalLock = new CatalogDbOpener();
    public volatile SupportSQLiteDatabase database;
    public Executor internalQueryExecutor;
    public OpenHelper internalOpenHelper;
    public boolean allowMainThreadQueries;
    public List callbacks;
    /**
     * Runs while CatalogDb is still being constructed, so the subclass override sees its own
     * fields still unset.
     */
    public final InvalidationTracker invalidationTracker = createInvalidationTracker();
    public final LinkedHashMap autoMigrationSpecs = new LinkedHashMap<>();
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final ThreadLocal suspendingTransactionId = new ThreadLocal<>();
    public final LinkedHashMap typeConverters;

    public CatalogDb() {
        DesugarCollections.synchronizedMap(new LinkedHashMap<>());
        typeConverters = new LinkedHashMap<>();
    }

    // Walks through wrapping helpers until one of the requested type is found.
    public static Object unwrapOpenHelper(Class type, OpenHelper helper) {
        // Checks the helper itself first, then unwraps one OpenHelperWrapper layer per recursive
        // call. For example, a wrapper around a PlatformOpenHelper asked for PlatformOpenHelper
        // returns the inner helper; a chain that ends without a match returns null.
        if (type.isInstance(helper)) {
            return helper;
        }
        if (helper instanceof OpenHelperWrapper) {
            return unwrapOpenHelper(type, ((OpenHelperWrapper) helper).getDelegate());
        }
        return null;
    }

    /**
     * Throws on the main looper's thread unless allowMainThreadQueries is set; query calls this
     * before it touches the database.
     */
    public final void assertNotMainThread() {
        if (allowMainThreadQueries) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public final void assertNotSuspendingTransaction() {
        // Throws only when the writable database has no open transaction but this thread still
        // carries a suspending-transaction id. If either condition is false, the call passes.
        if (!getOpenHelper().getWritableDatabase().inTransaction() && suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
    }

    /**
     * Base defaults are empty collections; CatalogDb_Impl overrides all three with its own empty
     * or fixed values.
     */
    public List getAutoMigrations(Map autoMigrationSpecs) {
        return CollectionsKt.emptyList();
    }

    public final OpenHelper getOpenHelper() {
        return internalOpenHelper;
    }

    public Set getRequiredAutoMigrationSpecs() {
        return SetsKt.emptySet();
    }

    public Map getRequiredTypeConverters() {
        return MapsKt.emptyMap();
    }

    public final void endTransaction() {
        getOpenHelper().getWritableDatabase().endTransaction();
        if (!getOpenHelper().getWritableDatabase().inTransaction()) {
            InvalidationTracker tracker = this.invalidationTracker;
            // The refresh is queued only when pendingRefresh flips from false to true, so further
            // ends while the flag stays set queue nothing. This is reached only after the
            // outermost transaction has ended.
            if (tracker.pendingRefresh.compareAndSet(false, true)) {
                Executor executor = tracker.database.internalQueryExecutor;
                executor.execute(tracker.refreshRunnable);
                return;
            }
        }
    }

    /**
     * Both guards run before the writable database is opened, so a disallowed call throws without
     * touching SQLite.
     */
    public final Cursor query(SupportSQLiteQuery query) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return getOpenHelper().getWritableDatabase().query(query);
    }

    /**
     * Subclass hooks: the channel store accessor, the tracker built during construction and the
     * helper built from an OpenConfig.
     */
    public abstract ChannelStore getChannelDao();

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract OpenHelper createOpenHelper(OpenConfig config);
}
