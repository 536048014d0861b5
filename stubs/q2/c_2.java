// Alias of androidx.sqlite.db.SupportSQLiteDatabase (short name q2.c_2): wraps the real database and
// hands each call on: k = execSQL, n = query(String), m = isWriteAheadLoggingEnabled,
// e = beginTransactionNonExclusive, d = beginTransaction, p = setTransactionSuccessful.
package q2;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class c_2 {
    public final SupportSQLiteDatabase database;

    public c_2(SupportSQLiteDatabase database) {
        this.database = database;
    }

    public void k(String sql) {
        database.execSQL(sql);
    }

    public Cursor n(String query) {
        return database.query(query);
    }

    public boolean m() {
        return database.isWriteAheadLoggingEnabled();
    }

    public void e() {
        database.beginTransactionNonExclusive();
    }

    public void d() {
        database.beginTransaction();
    }

    public void p() {
        database.setTransactionSuccessful();
    }
}
