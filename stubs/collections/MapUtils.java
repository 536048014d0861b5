// Alias of kotlin.collections.MapsKt: putAll(map, pairs).
package collections;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    public static void putAll(Map map, d4.c_2[] pairs) {
        kotlin.Pair[] real = new kotlin.Pair[pairs.length];
        for (int index = 0; index < pairs.length; index++) {
            real[index] = new kotlin.Pair<>(pairs[index].h, pairs[index].i);
        }
        kotlin.collections.MapsKt.putAll(map, real);
    }
}
