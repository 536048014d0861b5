package app.ui2;

import app.collections.EmptyLists;

import java.util.List;

/**
 * Process-wide static state that starts empty and is shared by every caller.
 */
public abstract class AppState {
    public static DelegateFunction session;
    public static List entries = EmptyLists.INSTANCE;
    public static String lastError = "";
}
