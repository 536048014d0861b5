// Alias of kotlin.Unit: INSTANCE = Unit.INSTANCE.
package kotlinstd;

public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
