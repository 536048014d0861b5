/*
 * A Supplier whose get returns a boxed Integer zero on every call.
 */
package app.ui2;

import java.util.function.Supplier;

public final class ZeroSupplier implements Supplier {
    public ZeroSupplier() {
    }

    @Override
    public final Object get() {
        return 0;
    }
}
