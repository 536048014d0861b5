package app.ui2;

/** Unit — no data. */
public final class UnitInstance extends SearchResult {
    /**
     * Two separate shared instances of this state, which carries no data.
     */
    public static final UnitInstance first = new UnitInstance();
    public static final UnitInstance second = new UnitInstance();
}
