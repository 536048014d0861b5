// Alias of androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper (short name app.storage.DatabaseProvider),
// as the type of the helper whose lazy delegate ProviderLambda builds; the helper itself is
// app.database.DatabaseOpenHelper.
package app.storage;

public abstract class DatabaseProvider {
}
