package app.ui2;

/**
 * These are three distinct instances with no fields of their own, told apart only by identity.
 */
public final class PlaybackOption extends RefreshSource {
    public static final PlaybackOption NORMAL = new PlaybackOption();
    public static final PlaybackOption LOW_LATENCY = new PlaybackOption();
    public static final PlaybackOption FALLBACK = new PlaybackOption();
}
