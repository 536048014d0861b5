// Alias of kotlin.collections.CollectionsKt: sortWith (see app.collections.ListSorter).
package collections;

public final class ListSorter extends app.collections.ListSorter {
    private ListSorter() {
    }
}
