// Alias of kotlin.Result's static helpers (short name d4.e_2): a(value) = Result.exceptionOrNull-impl,
// the throwable of a kotlin.Result.Failure, else null.
package d4;

public class e_2 {
    protected e_2() {
    }

    public static Throwable a(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
