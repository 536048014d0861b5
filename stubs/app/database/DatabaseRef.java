// Alias of androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.DBRefHolder (short name
// app.database.DatabaseRef): database = the wrapper of the open SQLiteDatabase, once made.
package app.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseRef {
    public SupportSQLiteDatabase database;
}
