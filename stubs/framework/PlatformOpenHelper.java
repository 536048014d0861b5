// Alias of androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper(context, name, callback) (short name
// framework.PlatformOpenHelper): every call hands on to a real FrameworkSQLiteOpenHelper made by
// FrameworkSQLiteOpenHelperFactory.
package framework;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import sqlite.OpenHelper;

/**
 * Holds a FrameworkSQLiteOpenHelper instead of being one, so an instanceof check against that
 * library class fails for this wrapper.
 */
public final class PlatformOpenHelper implements OpenHelper {
    private final SupportSQLiteOpenHelper helper;

    public PlatformOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        this.helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build());
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    @Override
    public void close() {
        helper.close();
    }
}
