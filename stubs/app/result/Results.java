// Alias of kotlin.Result's static helpers: exceptionOrNull(value) = Result.exceptionOrNull-impl.
package app.result;

public final class Results {
    private Results() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return d4.e_2.a(result);
    }
}
