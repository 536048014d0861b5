// Alias of kotlin.collections.CollectionsKt (short name e4.j_2); each member hands on to the real
// one. Arguments that R8 reordered or folded are noted per member.
package e4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class j_2 {
    protected j_2() {
    }

    /** firstOrNull(List) */
    public static <T> T A0(List<T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull(list, index), arguments swapped */
    public static <T> T B0(int index, List<T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /**
     * joinToString$default(iterable, separator, prefix, postfix, limit, truncated, transform, mask):
     * the mask bits 2, 4, 8, 16 and 32 give prefix "", postfix "", limit -1, truncated "..." and no
     * transform.
     */
    public static String D0(Iterable<?> iterable, CharSequence separator, CharSequence prefix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator, (mask & 2) != 0 ? "" : prefix,
                "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** firstOrNull(Iterable) */
    public static <T> T F0(Iterable<T> iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    /** sorted */
    public static <T extends Comparable<? super T>> List<T> H0(Iterable<T> iterable) {
        return CollectionsKt.sorted(iterable);
    }

    /** sortedWith */
    public static <T> List<T> I0(Iterable<T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** toList */
    public static <T> List<T> L0(Iterable<T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList(Collection), an ArrayList */
    public static <T> ArrayList<T> M0(Collection<T> collection) {
        return (ArrayList<T>) CollectionsKt.toMutableList(collection);
    }

    /** chunked(iterable, size), an ArrayList; arguments swapped */
    public static <T> ArrayList<List<T>> x0(int size, Iterable<T> iterable) {
        return (ArrayList<List<T>>) CollectionsKt.chunked(iterable, size);
    }

    /** first(List) */
    public static <T> T z0(List<T> list) {
        return CollectionsKt.first(list);
    }
}
