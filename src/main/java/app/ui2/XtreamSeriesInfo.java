/*
 * Immutable description of a series: eight text fields for title, artwork, plot and credits, plus
 * a TreeMap of seasons. equals and hashCode call the fields' own methods directly. Every field
 * must therefore be non-null for comparison or hashing to succeed.
 */
package app.ui2;

import app.task.HashUtils;

import java.util.TreeMap;

public final class XtreamSeriesInfo {
    public final String backdrop;
    public final String cast;
    public final String cover;
    public final String director;
    public final String genre;
    public final String name;
    public final String plot;
    public final String rating;
    public final TreeMap seasons;

    public XtreamSeriesInfo(String name, String cover, String plot, String cast, String director, String genre, String rating, String backdrop, TreeMap seasons) {
        this.name = name;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.rating = rating;
        this.backdrop = backdrop;
        this.seasons = seasons;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XtreamSeriesInfo)) {
            return false;
        }
        XtreamSeriesInfo xtreamSeriesInfo = (XtreamSeriesInfo) obj;
        // Fields are compared in constructor order. A null field in this object throws
        // NullPointerException, while a null in the other object just yields false.
        return this.name.equals(xtreamSeriesInfo.name) && this.cover.equals(xtreamSeriesInfo.cover) && this.plot.equals(xtreamSeriesInfo.plot) && this.cast.equals(xtreamSeriesInfo.cast) && this.director.equals(xtreamSeriesInfo.director) && this.genre.equals(xtreamSeriesInfo.genre) && this.rating.equals(xtreamSeriesInfo.rating) && this.backdrop.equals(xtreamSeriesInfo.backdrop) && this.seasons.equals(xtreamSeriesInfo.seasons);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // seasons is added last without a final multiply by 31, unlike the text fields in the
        // chain.
        return this.seasons.hashCode() + HashUtils.addHash(HashUtils.addHash(HashUtils.addHash(HashUtils.addHash(HashUtils.addHash(HashUtils.addHash(HashUtils.addHash(this.name.hashCode() * 31, 31, this.cover), 31, this.plot), 31, this.cast), 31, this.director), 31, this.genre), 31, this.rating), 31, this.backdrop);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = HashUtils.startBuilder("XtreamSeriesInfo(name=", this.name, ", cover=", this.cover, ", plot=");
        HashUtils.appendAll(builder, this.plot, ", cast=", this.cast, ", director=");
        HashUtils.appendAll(builder, this.director, ", genre=", this.genre, ", rating=");
        HashUtils.appendAll(builder, this.rating, ", backdrop=", this.backdrop, ", seasons=");
        // TreeMap prints its entries in ascending key order, so equal values always produce the
        // same string.
        builder.append(this.seasons);
        builder.append(')');
        return builder.toString();
    }
}
