// Stand-in for the desugar runtime's j$.util.function.BiFunction$_CC (D8's companion holding the
// body of java.util.function.BiFunction's default method andThen).
package j$.util.function;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class BiFunction$_CC {
    private BiFunction$_CC() {
    }

    public static <T, U, R, V> BiFunction<T, U, V> $default$andThen(BiFunction<T, U, R> function, Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return (T t, U u) -> after.apply(function.apply(t, u));
    }
}
