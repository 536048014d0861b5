/*
 * Static process-wide state: the session, the entry list and the last error text.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class AppState {
    public static DelegateFunction session;
    public static List entries = CollectionsKt.emptyList();
    public static String lastError = "";
}
