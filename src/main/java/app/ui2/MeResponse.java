/*
 * Carries the account answer as an immutable value whose equality, hash and text form cover the
 * device, the user and the subscription.
 */
package app.ui2;

import java.util.Objects;

/**
 * Account response with the device, the user and the subscription.
 */
public final class MeResponse {
    public final DeviceDto device;
    public final UserDto user;
    public final String subscription;

    public MeResponse(DeviceDto device, UserDto user, String subscription) {
        this.device = device;
        this.user = user;
        this.subscription = subscription;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MeResponse)) {
            return false;
        }
        MeResponse other = (MeResponse) o;
        // Objects.equals compares each part, so two null devices, users or subscriptions count as
        // equal.
        if (!Objects.equals(device, other.device)) {
            return false;
        }
        if (!Objects.equals(user, other.user)) {
            return false;
        }
        if (!Objects.equals(subscription, other.subscription)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier scheme: device weighted by 31², user by 31, and the
        // subscription added last, counted as 0 when null. For example, device hash 1, user hash 0
        // and a null subscription give 961.
        int result = device.hashCode() * 31;
        result = (user.hashCode() + result) * 31;
        return result + (subscription == null ? 0 : subscription.hashCode());
    }

    @Override
    public final String toString() {
        return "MeResponse(device=" + device + ", user=" + user + ", subscription=" + subscription + ")";
    }
}
