package app.ui2;

/**
 * Sort orders applied to the channel list.
 */
public enum SortMode {
    PLAYLIST("Playlist order"),
    A_Z("A → Z"),
    GROUP("Group"),
    FAVORITES("Favourites first");
    /**
     * Text shown for each sort mode.
     */
    public final String label;
    SortMode(String label) { this.label = label; }
}
