// Stand-in for androidx.room.DatabaseConfiguration (short name persistence.OpenConfig) as the catalog
// database uses it: the Context the database is opened with, and the database's name.
package persistence;

import android.content.Context;

public final class OpenConfig {
    public final Context context;
    public final String name;

    public OpenConfig(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
