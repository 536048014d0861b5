// Alias of kotlin.comparisons.ComparisonsKt: j = compareValues (nulls first).
package app.compare;

public class CloseUtils {
    protected CloseUtils() {
    }

    public static int j(Comparable a, Comparable b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
