// Alias of kotlin.collections.EmptySet: emptySet and EMPTY = the EmptySet instance.
package app.collections;

import java.util.Set;

public final class EmptySets {
    public static final Set emptySet = kotlin.collections.SetsKt.emptySet();
    public static final Set EMPTY = emptySet;

    private EmptySets() {
    }
}
