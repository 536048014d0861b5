// Alias of kotlin.jvm.internal.Intrinsics (areEqual); the members are those of app.kotlin.Intrinsics.
package lang;

public final class Checks extends app.kotlin.Intrinsics {
    private Checks() {
    }
}
