package app.ui2;

/**
 * Outcome of a movie title match (DeviceApi.matchMovie): a FoundResult with the metadata, or one
 * of the two EmptyResult values, notFound = no match, unavailable = lookup unavailable.
 */
public abstract class SearchResult {
}
