/*
 * Wraps one MovieMeta as the found case of a SearchResult, with equality, hash and text taken from
 * that metadata alone.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class FoundResult extends SearchResult {
    public final MovieMeta meta;

    public FoundResult(MovieMeta movieMeta) {
        this.meta = movieMeta;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FoundResult)) {
            return false;
        }
        FoundResult foundResult = (FoundResult) obj;
        // Intrinsics.areEqual treats two null metas as equal.
        return Intrinsics.areEqual(this.meta, foundResult.meta);
    }

    public final int hashCode() {
        return this.meta.hashCode();
    }

    public final String toString() {
        return "Found(meta=" + this.meta + ")";
    }
}
