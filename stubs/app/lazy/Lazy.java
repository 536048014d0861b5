// Alias of kotlin.Lazy made by kotlin.LazyKt.lazy(initializer) (see d4.f_2); getValue() = a().
package app.lazy;

public final class Lazy extends d4.f_2 {
    public Lazy(kotlin.jvm.functions.Function0 initializer) {
        super(initializer);
    }

    public final Object getValue() {
        return a();
    }
}
