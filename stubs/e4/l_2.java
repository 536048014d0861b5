// Alias of kotlin.collections.CollectionsKt (short name e4.l_2): t0 = collectionSizeOrDefault(it, 10),
// the default folded by R8.
package e4;

public class l_2 {
    protected l_2() {
    }

    public static int t0(Iterable<?> iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
