package app.ui2;

/** A playlist's status notice: the kind of its last error and the key the notice is stored under. */
public final class StatusEntry {
    public final String kind;
    public final String key;

    public StatusEntry(String kind, String key) {
        this.kind = kind;
        this.key = key;
    }
}
