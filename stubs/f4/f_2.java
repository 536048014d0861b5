// Alias of kotlin.collections.builders.MapBuilder (short name f4.f_2, the builder of buildMap):
// put hands on to a real MapBuilder; b() = build().
package f4;

import java.util.Map;
import kotlin.collections.builders.MapBuilder;

public final class f_2 {
    private final MapBuilder<Object, Object> builder = new MapBuilder<>();

    public Object put(Object key, Object value) {
        return this.builder.put(key, value);
    }

    public Map<Object, Object> b() {
        return this.builder.build();
    }
}
