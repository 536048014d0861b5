/*
 * Immutable holder for the server's device, licence and playlist state. It has value equality,
 * hashing and a text form over all 23 fields. The constructor stores every argument by reference,
 * including the playlists and messages collections, which are not copied. equals, hashCode and
 * toString each walk the fields in declaration order. Boxed fields may be null, while dac,
 * playlists and messages are dereferenced directly and so must not be.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

import app.task.HashUtils;

/** Device, licence and playlist state returned by the server. */
public final class EnsureResponse {
    public final int deviceId;
    public final String dac;
    public final boolean entitled;
    /**
     * Boxed Boolean, so it has three states. Null adds 0 to hashCode and prints as "null" in
     * toString.
     */
    public final Boolean playlistsWithheld;
    public final boolean licenseActive;
    public final boolean trial;
    /**
     * Boxed Integer; when null it adds 0 to the hash instead of its value.
     */
    public final Integer licenseDaysRemaining;
    public final boolean freeTrial;
    public final int freeTrialDaysRemaining;
    public final boolean recovered;
    public final boolean disabled;
    public final boolean licenseExpired;
    /**
     * Kept as the raw string; nothing here parses it as a date.
     */
    public final String licenseExpiresAt;
    public final String licenseType;
    public final String clientName;
    public final String clientEmail;
    /**
     * Stored as given. A later change to the caller's list also changes equals and hashCode
     * results for this object.
     */
    public final ArrayList playlists;
    public final List messages;
    public final String parentalResetAt;
    public final String deviceSecret;
    public final boolean secretRequired;
    /**
     * Boxed, like playlistsWithheld: null, TRUE and FALSE are three distinct values for equals.
     */
    public final Boolean signatureValid;
    /**
     * Boxed Integer. Its hash is its int value, so 30 adds exactly 30 as the last step of
     * hashCode.
     */
    public final Integer pollAfterSeconds;

    public EnsureResponse(int deviceId, String dac, boolean entitled, Boolean playlistsWithheld, boolean licenseActive, boolean trial, Integer licenseDaysRemaining, boolean freeTrial, int freeTrialDaysRemaining, boolean recovered, boolean disabled, boolean licenseExpired, String licenseExpiresAt, String licenseType, String clientName, String clientEmail, ArrayList playlists, List messages, String parentalResetAt, String deviceSecret, boolean secretRequired, Boolean signatureValid, Integer pollAfterSeconds) {
        this.deviceId = deviceId;
        this.dac = dac;
        this.entitled = entitled;
        this.playlistsWithheld = playlistsWithheld;
        this.licenseActive = licenseActive;
        this.trial = trial;
        this.licenseDaysRemaining = licenseDaysRemaining;
        this.freeTrial = freeTrial;
        this.freeTrialDaysRemaining = freeTrialDaysRemaining;
        this.recovered = recovered;
        this.disabled = disabled;
        this.licenseExpired = licenseExpired;
        this.licenseExpiresAt = licenseExpiresAt;
        this.licenseType = licenseType;
        this.clientName = clientName;
        this.clientEmail = clientEmail;
        this.playlists = playlists;
        this.messages = messages;
        this.parentalResetAt = parentalResetAt;
        this.deviceSecret = deviceSecret;
        this.secretRequired = secretRequired;
        this.signatureValid = signatureValid;
        this.pollAfterSeconds = pollAfterSeconds;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnsureResponse)) {
            return false;
        }
        EnsureResponse other = (EnsureResponse) obj;
        // The chain returns false at the first differing field. Primitives compare with != and
        // boxed or nullable fields go through r4.f_2.a. dac, playlists and messages call equals
        // directly, so a null in any of them throws.
        if (this.deviceId != other.deviceId || !this.dac.equals(other.dac) || this.entitled != other.entitled || !r4.f_2.a(this.playlistsWithheld, other.playlistsWithheld) || this.licenseActive != other.licenseActive || this.trial != other.trial || !r4.f_2.a(this.licenseDaysRemaining, other.licenseDaysRemaining) || this.freeTrial != other.freeTrial || this.freeTrialDaysRemaining != other.freeTrialDaysRemaining || this.recovered != other.recovered || this.disabled != other.disabled || this.licenseExpired != other.licenseExpired || !r4.f_2.a(this.licenseExpiresAt, other.licenseExpiresAt) || !r4.f_2.a(this.licenseType, other.licenseType) || !r4.f_2.a(this.clientName, other.clientName) || !r4.f_2.a(this.clientEmail, other.clientEmail) || !this.playlists.equals(other.playlists) || !this.messages.equals(other.messages) || !r4.f_2.a(this.parentalResetAt, other.parentalResetAt) || !r4.f_2.a(this.deviceSecret, other.deviceSecret) || this.secretRequired != other.secretRequired || !r4.f_2.a(this.signatureValid, other.signatureValid) || !r4.f_2.a(this.pollAfterSeconds, other.pollAfterSeconds)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The seed is deviceId times 31, combined with dac through HashUtils.mix. Each later step
        // adds one field's hash and multiplies by 31.
        int result = HashUtils.mix(this.deviceId * 31, 31, this.dac);
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        // This keeps the boxed and primitive flags consistent.
        result = (result + (this.entitled ? 1231 : 1237)) * 31;
        Boolean playlistsWithheld = this.playlistsWithheld;
        result = (((result + (playlistsWithheld == null ? 0 : playlistsWithheld.hashCode())) * 31 + (this.licenseActive ? 1231 : 1237)) * 31 + (this.trial ? 1231 : 1237)) * 31;
        Integer licenseDaysRemaining = this.licenseDaysRemaining;
        result = ((((((result + (licenseDaysRemaining == null ? 0 : licenseDaysRemaining.hashCode())) * 31 + (this.freeTrial ? 1231 : 1237)) * 31 + this.freeTrialDaysRemaining) * 31 + (this.recovered ? 1231 : 1237)) * 31 + (this.disabled ? 1231 : 1237)) * 31 + (this.licenseExpired ? 1231 : 1237)) * 31;
        String licenseExpiresAt = this.licenseExpiresAt;
        result = (result + (licenseExpiresAt == null ? 0 : licenseExpiresAt.hashCode())) * 31;
        String licenseType = this.licenseType;
        result = (result + (licenseType == null ? 0 : licenseType.hashCode())) * 31;
        String clientName = this.clientName;
        result = (result + (clientName == null ? 0 : clientName.hashCode())) * 31;
        String clientEmail = this.clientEmail;
        result = (result + (clientEmail == null ? 0 : clientEmail.hashCode())) * 31;
        // playlists and messages are hashed without a null check, matching their direct equals
        // calls above.
        result = (this.playlists.hashCode() + result) * 31;
        result = (this.messages.hashCode() + result) * 31;
        String parentalResetAt = this.parentalResetAt;
        result = (result + (parentalResetAt == null ? 0 : parentalResetAt.hashCode())) * 31;
        String deviceSecret = this.deviceSecret;
        result = ((result + (deviceSecret == null ? 0 : deviceSecret.hashCode())) * 31 + (this.secretRequired ? 1231 : 1237)) * 31;
        Boolean signatureValid = this.signatureValid;
        result = (result + (signatureValid == null ? 0 : signatureValid.hashCode())) * 31;
        Integer pollAfterSeconds = this.pollAfterSeconds;
        // The last field is added without a trailing *31, so the final multiply is the one applied
        // after signatureValid.
        return result + (pollAfterSeconds != null ? pollAfterSeconds.hashCode() : 0);
    }

    /**
     * Appends all 23 fields in declaration order, deviceSecret and clientEmail among them. Null
     * boxed or string fields print as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("EnsureResponse(deviceId=");
        sb.append(this.deviceId);
        sb.append(", dac=");
        sb.append(this.dac);
        sb.append(", entitled=");
        sb.append(this.entitled);
        sb.append(", playlistsWithheld=");
        sb.append(this.playlistsWithheld);
        sb.append(", licenseActive=");
        sb.append(this.licenseActive);
        sb.append(", trial=");
        sb.append(this.trial);
        sb.append(", licenseDaysRemaining=");
        sb.append(this.licenseDaysRemaining);
        sb.append(", freeTrial=");
        sb.append(this.freeTrial);
        sb.append(", freeTrialDaysRemaining=");
        sb.append(this.freeTrialDaysRemaining);
        sb.append(", recovered=");
        sb.append(this.recovered);
        sb.append(", disabled=");
        sb.append(this.disabled);
        sb.append(", licenseExpired=");
        sb.append(this.licenseExpired);
        sb.append(", licenseExpiresAt=");
        sb.append(this.licenseExpiresAt);
        sb.append(", licenseType=");
        sb.append(this.licenseType);
        sb.append(", clientName=");
        sb.append(this.clientName);
        sb.append(", clientEmail=");
        sb.append(this.clientEmail);
        sb.append(", playlists=");
        sb.append(this.playlists);
        sb.append(", messages=");
        sb.append(this.messages);
        sb.append(", parentalResetAt=");
        sb.append(this.parentalResetAt);
        sb.append(", deviceSecret=");
        sb.append(this.deviceSecret);
        sb.append(", secretRequired=");
        sb.append(this.secretRequired);
        sb.append(", signatureValid=");
        sb.append(this.signatureValid);
        sb.append(", pollAfterSeconds=");
        sb.append(this.pollAfterSeconds);
        sb.append(")");
        return sb.toString();
    }
}
