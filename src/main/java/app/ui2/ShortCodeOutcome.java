package app.ui2;

/**
 * Outcome of a pairing short-code fetch (MainActivityAction 17): a TtlCode, a TimedRefresh
 * (retry after the server's delay) or one of the ShortCodeFailure modes. DispatchTask kind 23 picks
 * the next fetch time from it.
 */
public abstract class ShortCodeOutcome {
}
