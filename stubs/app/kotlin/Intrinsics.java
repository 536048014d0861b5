// Alias of kotlin.jvm.internal.Intrinsics: the short members of r4.f_2 plus areEqual under its real name.
package app.kotlin;

public class Intrinsics extends r4.f_2 {
    protected Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
