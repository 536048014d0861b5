// Alias of kotlin.Unit: INSTANCE = Unit.INSTANCE.
package app.core;

public final class Services {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Services() {
    }
}
