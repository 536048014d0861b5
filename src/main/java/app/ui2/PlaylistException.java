package app.ui2;

/**
 * A playlist that could not be loaded. kind names the cause for the stored playlist record
 * ("unreachable", "file_missing", "rejected", ...); the message is shown to the user.
 */
public final class PlaylistException extends Exception {
    public final String kind;

    public PlaylistException(String kind, String message) {
        super(message);
        this.kind = kind;
    }
}
