// Alias of kotlin.collections.CollectionsKt: sortWith(comparator, list) = sortWith(list, comparator).
package app.collections;

import java.util.Comparator;
import java.util.List;

public class ListSorter {
    protected ListSorter() {
    }

    public static <T> void sortWith(Comparator<? super T> comparator, List<T> list) {
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }
}
