// Alias of kotlin.collections.CollectionsKt: the short members of e4.j_2 and the readable ones
// below (E0 = last, G0 = plus, J0 = take, with the real names too), each handing on to the real one.
package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class CollectionUtils extends e4.j_2 {
    protected CollectionUtils() {
    }

    /** last(List) */
    public static <T> T E0(List<T> list) {
        return CollectionsKt.last(list);
    }

    /** plus(Collection, Iterable) */
    public static <T> List<T> G0(Collection<T> collection, Iterable<T> elements) {
        return CollectionsKt.plus(collection, elements);
    }

    /** take(Iterable, n) */
    public static <T> List<T> J0(Iterable<T> iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static <T> T first(Iterable<T> iterable) {
        return CollectionsKt.first(iterable);
    }

    public static <T> T firstOrNull(Iterable<T> iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    /** getOrNull(list, index), arguments swapped */
    public static <T> T getOrNull(int index, List<T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** joinToString$default, as e4.j_2.D0 */
    public static String joinToString(Iterable<?> iterable, CharSequence separator, CharSequence prefix, Function1 transform, int mask) {
        return D0(iterable, separator, prefix, transform, mask);
    }

    /** plus(Collection, Iterable), an ArrayList */
    public static <T> ArrayList<T> plus(Collection<T> collection, Iterable<T> elements) {
        return (ArrayList<T>) CollectionsKt.plus(collection, elements);
    }

    /** collectionSizeOrDefault(it, 10) */
    public static int sizeOrDefault(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    public static <T> List<T> take(Iterable<T> iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static <T> List<T> toList(Iterable<T> iterable) {
        return CollectionsKt.toList(iterable);
    }
}
