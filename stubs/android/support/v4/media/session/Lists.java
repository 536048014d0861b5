// Alias of kotlin.collections.CollectionsKt: of(element) = listOf(element).
package android.support.v4.media.session;

import java.util.List;

public final class Lists {
    private Lists() {
    }

    public static <T> List<T> of(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
