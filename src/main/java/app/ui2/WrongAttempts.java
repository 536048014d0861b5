/*
 * Immutable result holding the number of attempts left. Equality and hashing depend only on that
 * count.
 */
package app.ui2;

import app.common.Concat;

/**
 * Wrong-attempt result carrying the number of attempts left.
 */
public final class WrongAttempts extends UiUtils {
    public final int attemptsLeft;

    public WrongAttempts(int attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    /**
     * Two separate instances with the same count are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WrongAttempts)) return false;

        WrongAttempts that = (WrongAttempts) other;
        return this.attemptsLeft == that.attemptsLeft;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.attemptsLeft);
    }

    @Override
    public final String toString() {
        return Concat.wrapInt(this.attemptsLeft, "Wrong(attemptsLeft=", ")");
    }
}
