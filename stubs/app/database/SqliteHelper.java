// Alias of androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.OpenHelper (short name
// app.database.SqliteHelper): the platform SQLiteOpenHelper that hands create, upgrade, downgrade,
// configure and open on to the SupportSQLiteOpenHelper.Callback, with the database wrapped once in ref.
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class SqliteHelper extends SQLiteOpenHelper {
    public final DatabaseRef ref;
    public final SupportSQLiteOpenHelper.Callback callback;

    public SqliteHelper(Context context, String name, DatabaseRef ref, SupportSQLiteOpenHelper.Callback callback) {
        super(context, name, null, callback.version);
        this.ref = ref;
        this.callback = callback;
    }

    /** The wrapped database for db, made on first use and kept in ref. */
    public SupportSQLiteDatabase wrap(SQLiteDatabase db) {
        if (ref.database == null) {
            ref.database = new FrameworkSQLiteDatabase(db);
        }
        return ref.database;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        callback.onConfigure(wrap(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        callback.onOpen(wrap(db));
    }
}
