// Alias of kotlin.collections.builders.ListBuilder (short name f4.c_2, the builder of buildList):
// a list that hands each operation on to a real ListBuilder; build() makes it read-only.
package f4;

import java.util.AbstractList;
import kotlin.collections.builders.ListBuilder;

public final class c_2 extends AbstractList<Object> {
    private final ListBuilder<Object> builder;

    public c_2(int initialCapacity) {
        this.builder = new ListBuilder<>(initialCapacity);
    }

    public Object get(int index) {
        return this.builder.get(index);
    }

    public int size() {
        return this.builder.size();
    }

    public Object set(int index, Object element) {
        return this.builder.set(index, element);
    }

    public void add(int index, Object element) {
        this.builder.add(index, element);
    }

    public Object remove(int index) {
        return this.builder.remove(index);
    }

    private boolean built;

    /** Read-only from the first call on; building an already built list (as a caller of a built list may) keeps it. */
    public c_2 build() {
        if (!this.built) {
            this.builder.build();
            this.built = true;
        }
        return this;
    }
}
