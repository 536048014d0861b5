// Alias of kotlin.Result's static helpers: exceptionOrNull(value) = Result.exceptionOrNull-impl.
package result;

public final class ResultKt {
    private ResultKt() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return d4.e_2.a(result);
    }
}
