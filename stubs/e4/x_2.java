// Alias of kotlin.collections.MapsKt (short name e4.x_2): S(pair) = mapOf(pair).
package e4;

import java.util.Map;

public final class x_2 {
    private x_2() {
    }

    public static Map S(d4.c_2 pair) {
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>(pair.h, pair.i));
    }
}
