/*
 * Immutable record for one series listing: numeric id, name, cover, plot, rating, genre and
 * backdrop. It has field-by-field equals, hashCode and toString. Every field except seriesId is a
 * String with no null check in the constructor.
 */
package app.ui2;

import app.task.HashUtils;

/** A series entry with its cover, plot, rating, genre and backdrop. */
public final class XtreamSeries {
    public final int seriesId;
    public final String name;
    public final String cover;
    public final String plot;
    public final String rating;
    public final String genre;
    public final String backdrop;

    public XtreamSeries(int seriesId, String name, String cover, String plot, String rating, String genre, String backdrop) {
        this.seriesId = seriesId;
        this.name = name;
        this.cover = cover;
        this.plot = plot;
        this.rating = rating;
        this.genre = genre;
        this.backdrop = backdrop;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XtreamSeries)) {
            return false;
        }
        XtreamSeries other = (XtreamSeries) obj;
        // seriesId is an int, so it is compared with != first, before any of the string
        // comparisons through r4.f_2.a.
        if (this.seriesId != other.seriesId) {
            return false;
        }
        if (!r4.f_2.a(this.name, other.name)) {
            return false;
        }
        if (!r4.f_2.a(this.cover, other.cover)) {
            return false;
        }
        if (!r4.f_2.a(this.plot, other.plot)) {
            return false;
        }
        if (!r4.f_2.a(this.rating, other.rating)) {
            return false;
        }
        if (!r4.f_2.a(this.genre, other.genre)) {
            return false;
        }
        if (!r4.f_2.a(this.backdrop, other.backdrop)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // seriesId*31 seeds the hash, and the five middle strings are folded in through
        // HashUtils.mix. backdrop is dereferenced directly and added last, so a null backdrop
        // throws here even though equals accepts it.
        return this.backdrop.hashCode() + HashUtils.mix(HashUtils.mix(HashUtils.mix(HashUtils.mix(HashUtils.mix(this.seriesId * 31, 31, this.name), 31, this.cover), 31, this.plot), 31, this.rating), 31, this.genre);
    }

    /**
     * Fields are appended in declaration order, and HashUtils.finish receives the builder with
     * backdrop and the closing parenthesis.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("XtreamSeries(seriesId=");
        sb.append(this.seriesId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", cover=");
        sb.append(this.cover);
        sb.append(", plot=");
        sb.append(this.plot);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", genre=");
        sb.append(this.genre);
        sb.append(", backdrop=");
        // The builder, backdrop and ")" go to HashUtils.finish instead of being appended here.
        return HashUtils.finish(sb, this.backdrop, ")");
    }
}
