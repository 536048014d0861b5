/*
 * Serializable snapshot of an Xtream panel account: username, status, expiry and creation times,
 * connection counts, an authenticated flag, a message and an optional server clock. Besides value
 * equality, it derives a connection summary string, whole days left until expiry and an expired
 * flag. Both time checks share one rule: use serverTimeNow when present, else the device clock in
 * seconds. A missing expDate means the account never counts as expiring.
 */
package app.ui2;

import app.task.HashUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Xtream panel account info.
 */
public final class XtreamAccount implements Serializable {
    public final String username;
    public final String status;
    /**
     * Seconds since the epoch. It is compared against System.currentTimeMillis() / 1000, not raw
     * milliseconds.
     */
    public final Long expDate;
    public final Long createdAt;
    public final Integer maxConnections;
    public final Integer activeConnections;
    public final boolean authenticated;
    public final String message;
    public final Long serverTimeNow;      // used instead of the local clock when present
    public XtreamAccount(String username, String status, Long expDate, Long createdAt, Integer maxConnections, Integer activeConnections, boolean authenticated, String message, Long serverTimeNow) {
        this.username = username;
        this.status = status;
        this.expDate = expDate;
        this.createdAt = createdAt;
        this.maxConnections = maxConnections;
        this.activeConnections = activeConnections;
        this.authenticated = authenticated;
        this.message = message;
        this.serverTimeNow = serverTimeNow;
    }
    /** "active/max", with "0" and "?" for missing values. */
    public String connectionSummary() {
        // Missing values fall back differently. A null max shows as "?", while a null active count
        // shows as "0". For example, active 2 and max null give "2/?".
        String max = this.maxConnections != null ? this.maxConnections.toString() : "?";
        String active = this.activeConnections != null ? this.activeConnections.toString() : "0";
        return active + "/" + max;
    }
    /** Days from now to expiry, or null when no expiry date is set. */
    public Long daysUntilExpiry() {
        if (this.expDate != null) {
            long exp = this.expDate;
            // The server time, when known, stops a wrong device clock from skewing the countdown.
            long now = this.serverTimeNow != null ? this.serverTimeNow.longValue() : System.currentTimeMillis() / 1000;
            // toDays truncates toward zero. A 90000 s gap gives 1 day. A gap of -90000 s gives -1.
            // Anything under 86400 s either way gives 0.
            return TimeUnit.SECONDS.toDays(exp - now);
        }
        return null;
    }
    public boolean isExpired() {
        if (this.expDate != null) {
            long exp = this.expDate;
            long now = this.serverTimeNow != null ? this.serverTimeNow.longValue() : System.currentTimeMillis() / 1000;
            // Strictly less than: when expDate equals the current second, the account is not yet
            // expired.
            return exp < now;
        }
        return false;
    }

    /**
     * The nullable fields are compared with Intrinsics.areEqual, and authenticated is compared by
     * value. All nine fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XtreamAccount)) {
            return false;
        }
        XtreamAccount xtreamAccount = (XtreamAccount) o;
        if (!Intrinsics.areEqual(this.username, xtreamAccount.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, xtreamAccount.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expDate, xtreamAccount.expDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createdAt, xtreamAccount.createdAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxConnections, xtreamAccount.maxConnections)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeConnections, xtreamAccount.activeConnections)) {
            return false;
        }
        if (this.authenticated != xtreamAccount.authenticated) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, xtreamAccount.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serverTimeNow, xtreamAccount.serverTimeNow)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // username is hashed without a null check, so hashCode needs a non-null username. status
        // goes through HashUtils.addHash.
        int hashCodeF = HashUtils.addHash(this.username.hashCode() * 31, 31, this.status);
        Long l = this.expDate;
        int iHashCode = (hashCodeF + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.createdAt;
        int iHashCode2 = (iHashCode + (l2 == null ? 0 : l2.hashCode())) * 31;
        Integer num = this.maxConnections;
        int iHashCode3 = (iHashCode2 + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.activeConnections;
        // authenticated contributes 1231 for true and 1237 for false, the same values as
        // Boolean.hashCode. message is then folded in through HashUtils.addHash.
        int messageHash = HashUtils.addHash(((iHashCode3 + (num2 == null ? 0 : num2.hashCode())) * 31 + (this.authenticated ? 1231 : 1237)) * 31, 31, this.message);
        Long l3 = this.serverTimeNow;
        // A null serverTimeNow adds 0 as the final term, with no trailing multiply.
        return messageHash + (l3 != null ? l3.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("XtreamAccount(username=");
        sb.append(this.username);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", expDate=");
        sb.append(this.expDate);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", maxConnections=");
        sb.append(this.maxConnections);
        sb.append(", activeConnections=");
        sb.append(this.activeConnections);
        sb.append(", authenticated=");
        sb.append(this.authenticated);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", serverTimeNow=");
        sb.append(this.serverTimeNow);
        sb.append(")");
        return sb.toString();
    }
}
