// Alias of androidx.room.DelegatingOpenHelper (short name persistence.OpenHelperWrapper): an open helper
// that wraps another one; getDelegate() returns the wrapped helper.
package persistence;

import sqlite.OpenHelper;

public interface OpenHelperWrapper {
    OpenHelper getDelegate();
}
