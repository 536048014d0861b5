/*
 * Top-level navigation entries with display labels; LIVE, MOVIES and SERIES carry a lowercase
 * value, while HOME and SETTINGS have null.
 */
package app.ui2;

public enum NavSection {
    HOME("Home", null),
    LIVE("Live TV", "live"),
    MOVIES("Movies", "movies"),
    SERIES("Series", "series"),
    SETTINGS("Settings", null);

    public final String label;
    public final String value;

    NavSection(String label, String value) {
        this.label = label;
        this.value = value;
    }

}
