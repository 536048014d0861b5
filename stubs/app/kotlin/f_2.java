// Alias of kotlin.jvm.internal.Intrinsics (short name app.kotlin.f_2); the members are those of r4.f_2.
package app.kotlin;

public final class f_2 extends r4.f_2 {
    private f_2() {
    }
}
