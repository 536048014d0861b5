package store;

import android.content.Context;

/** The app's small local key store (shared preferences "evvirix"). */
public final class LocalStore {
    private LocalStore() {
    }

    /** Whether an entry is stored under the key. */
    public static boolean has(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences("evvirix", Context.MODE_PRIVATE).contains(key);
    }
}
