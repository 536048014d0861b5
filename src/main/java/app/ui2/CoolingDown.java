/*
 * UiUtils state value holding the seconds left in a cool-down. Equality and hash depend only on
 * secondsLeft, so two instances with the same count compare equal.
 */
package app.ui2;

public final class CoolingDown extends UiUtils {

    public final int secondsLeft;

    public CoolingDown(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoolingDown)) {
            return false;
        }
        return this.secondsLeft == ((CoolingDown) obj).secondsLeft;
    }

    public final int hashCode() {
        // The count itself serves as the hash, consistent with equals.
        return this.secondsLeft;
    }

    public final String toString() {
        return a0.g_2.l(this.secondsLeft, "CoolingDown(secondsLeft=", ")");
    }
}
