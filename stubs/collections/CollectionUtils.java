// Alias of kotlin.collections.CollectionsKt: the members of app.collections.CollectionUtils, plus
// firstElement = first and joinTo.
package collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils extends app.collections.CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T firstElement(Iterable<T> iterable) {
        return CollectionsKt.first(iterable);
    }

    /** joinTo(iterable, buffer, separator, prefix, postfix, limit -1 (folded), truncated, transform) */
    public static <T, A extends Appendable> A joinTo(Iterable<T> iterable, A buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform) {
        return CollectionsKt.joinTo(iterable, buffer, separator, prefix, postfix, -1, truncated, transform);
    }
}
