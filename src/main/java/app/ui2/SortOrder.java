package app.ui2;

/** Sort orders offered in the sort menu, each with its display label. */
public enum SortOrder {
    ADDED("Last added"),
    NUMBER("Order by number"),
    RATING("Order by rating"),
    A_Z("Order by A → Z"),
    Z_A("Order by Z → A");

    public final String label;

    SortOrder(String label) {
        this.label = label;
    }
}
