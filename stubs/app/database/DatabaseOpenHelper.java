// Alias of androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper (short name
// app.database.DatabaseOpenHelper) with the fields its lazy delegate (ProviderLambda kind 0) reads:
// context, name, callback, walEnabled. getDelegate() builds that delegate once.
package app.database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DatabaseOpenHelper extends app.storage.DatabaseProvider {
    public final Context context;
    public final String name;
    public final SupportSQLiteOpenHelper.Callback callback;
    public boolean walEnabled;
    private final Lazy delegate = LazyKt.lazy(new ProviderLambda(this));

    public DatabaseOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }

    public SqliteHelper getDelegate() {
        return (SqliteHelper) delegate.getValue();
    }
}
