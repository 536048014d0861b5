// Alias of kotlin.jvm.internal.Intrinsics: the members of app.kotlin.Intrinsics, and
// throwUninitialized = throwUninitializedPropertyAccessException.
package util;

public final class Checks extends app.kotlin.Intrinsics {
    private Checks() {
    }

    public static void throwUninitialized(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
