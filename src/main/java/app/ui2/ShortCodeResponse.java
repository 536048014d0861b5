/*
 * Holds a short code with its expiry timestamp and its lifetime in seconds, and works out how many
 * whole seconds remain.
 */
package app.ui2;

import kotlin.Result.Failure;
import app.task.HashUtils;

import java.time.OffsetDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class ShortCodeResponse {
    public final String code;
    public final String expiresAt;
    public final int ttlSeconds;

    public ShortCodeResponse(String code, String expiresAt, int ttlSeconds) {
        this.code = code;
        this.expiresAt = expiresAt;
        this.ttlSeconds = ttlSeconds;
    }

    /**
     * Starts from ttlSeconds, raised to at least 1. It lowers that to the seconds left before
     * expiresAt only when the timestamp parses and the remainder lies between 1 and that value, so
     * a later expiry never lengthens it. Examples: ttl 300 with expiry 120.4 s away gives 120. An
     * expiry already past, or one that does not parse, keeps 300. A ttl of 0 with no usable expiry
     * gives 1.
     */
    public static final int remainingTtlSeconds(ShortCodeResponse response) {
        long currentTime = System.currentTimeMillis();
        int lo = response.ttlSeconds;
        if (lo < 1) {
            lo = 1;
        }
        Object expires = null;
        try {
            // OffsetDateTime.parse needs an ISO-8601 offset timestamp, such as one ending in Z or
            // +02:00. A null or malformed value throws, and that throwable is caught below.
            expires = OffsetDateTime.parse(response.expiresAt).toInstant().toEpochMilli();
        } catch (Throwable th) {
            expires = new Failure(th);
        }
        // A parse failure becomes null, and then only the ttl counts.
        if (expires instanceof Failure) {
            expires = null;
        }
        Long l = (Long)expires;
        if (l != null) {
            // Division truncates toward zero, and the cast to int keeps only the low 32 bits of
            // the long result.
            int remaining = (int) ((l - currentTime) / 1000);
            if (1 <= remaining && remaining <= lo) {
                lo = remaining;
            }
        }
        return lo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShortCodeResponse)) {
            return false;
        }
        ShortCodeResponse shortCodeResponse = (ShortCodeResponse) obj;
        return Intrinsics.areEqual(this.code, shortCodeResponse.code) && Intrinsics.areEqual(this.expiresAt, shortCodeResponse.expiresAt) && this.ttlSeconds == shortCodeResponse.ttlSeconds;
    }

    public final int hashCode() {
        // Folds in code's hash times 31, then expiresAt through HashUtils.mix, then adds
        // ttlSeconds. code must be non-null here.
        return HashUtils.mix(this.code.hashCode() * 31, 31, this.expiresAt) + this.ttlSeconds;
    }

    public final String toString() {
        return HashUtils.startBuilder("ShortCodeResponse(code=", this.code, ", expiresAt=", this.expiresAt, ", ttlSeconds=").append(this.ttlSeconds).append(")").toString();
    }
}
