package app.ui2;

/** Retry the short-code fetch after the server's Retry-After seconds (null: the default delay). */
public final class TimedRefresh extends ShortCodeOutcome {
    public final Integer seconds;

    public TimedRefresh(Integer seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TimedRefresh && java.util.Objects.equals(seconds, ((TimedRefresh) o).seconds));
    }

    @Override
    public int hashCode() {
        return seconds == null ? 0 : seconds.hashCode();
    }

    @Override
    public String toString() {
        return "Retry(seconds=" + seconds + ")";
    }
}
