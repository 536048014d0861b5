package app.ui2;

/**
 * These are three distinct instances with no fields of their own, told apart only by identity.
 */
public final class ShortCodeFailure extends ShortCodeOutcome {
    public static final ShortCodeFailure NORMAL = new ShortCodeFailure();
    public static final ShortCodeFailure LOW_LATENCY = new ShortCodeFailure();
    public static final ShortCodeFailure FALLBACK = new ShortCodeFailure();
}
