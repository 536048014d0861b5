// Alias of kotlin.collections.builders.SetBuilder (short name f4.k_2, the builder of buildSet):
// a set that hands each operation on to a real SetBuilder; build() makes it read-only.
package f4;

import java.util.AbstractSet;
import java.util.Iterator;
import kotlin.collections.builders.SetBuilder;

public final class k_2 extends AbstractSet<Object> {
    private final SetBuilder<Object> builder = new SetBuilder<>();

    public boolean add(Object element) {
        return this.builder.add(element);
    }

    public boolean remove(Object element) {
        return this.builder.remove(element);
    }

    public boolean contains(Object element) {
        return this.builder.contains(element);
    }

    public Iterator<Object> iterator() {
        return this.builder.iterator();
    }

    public int size() {
        return this.builder.size();
    }

    public k_2 build() {
        this.builder.build();
        return this;
    }
}
