// Alias of kotlin.SynchronizedLazyImpl (short name d4.f_2), made by kotlin.LazyKt.lazy(initializer);
// a() = getValue().
package d4;

public class f_2 {
    public final kotlin.Lazy value;

    public f_2(kotlin.jvm.functions.Function0 initializer) {
        this.value = kotlin.LazyKt.lazy(initializer);
    }

    public final Object a() {
        return this.value.getValue();
    }
}
