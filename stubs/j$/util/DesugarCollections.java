// Stand-in for the desugar runtime's j$.util.DesugarCollections: synchronizedMap hands on to
// java.util.Collections.synchronizedMap.
package j$.util;

import java.util.Collections;
import java.util.Map;

public final class DesugarCollections {
    private DesugarCollections() {
    }

    public static <K, V> Map<K, V> synchronizedMap(Map<K, V> map) {
        return Collections.synchronizedMap(map);
    }
}
