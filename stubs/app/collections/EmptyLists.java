// Alias of kotlin.collections.EmptyList: INSTANCE and h = the EmptyList instance.
package app.collections;

import java.util.List;

public final class EmptyLists {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();
    public static final List h = INSTANCE;

    private EmptyLists() {
    }
}
