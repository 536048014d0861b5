// Alias of kotlin.Result's static helpers: exceptionOrNull(value) = Result.exceptionOrNull-impl, the
// throwable of a kotlin.Result.Failure, else null.
package result;

public final class ResultKt {
    private ResultKt() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
