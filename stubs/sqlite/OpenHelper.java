// Alias of androidx.sqlite.db.SupportSQLiteOpenHelper (short name sqlite.OpenHelper): every member is the
// real interface's.
package sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface OpenHelper extends SupportSQLiteOpenHelper {
}
