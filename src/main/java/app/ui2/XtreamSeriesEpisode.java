/*
 * Holds the nine values of one series episode in final fields, with value-based equality, hashing
 * and a readable text form. The constructor sets every field once and nothing changes them
 * afterwards. equals and hashCode read the same nine fields in the same order, so equal episodes
 * hash alike as long as hashCode's non-null requirement holds.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

/** A single episode of an Xtream series. */
public final class XtreamSeriesEpisode {
    public final String id;
    public final int season;
    public final int episodeNum;
    public final String title;
    public final String containerExtension;
    public final String plot;
    public final int durationSecs;
    public final String image;
    public final String releaseDate;

    public XtreamSeriesEpisode(String id, int season, int episodeNum, String title,
                               String containerExtension, String plot, int durationSecs,
                               String image, String releaseDate) {
        this.id = id;
        this.season = season;
        this.episodeNum = episodeNum;
        this.title = title;
        this.containerExtension = containerExtension;
        this.plot = plot;
        this.durationSecs = durationSecs;
        this.image = image;
        this.releaseDate = releaseDate;
    }

    /**
     * All nine fields take part. The ints are compared directly and the strings through Intrinsics.areEqual.
     */
    @Override
    public final boolean equals(Object obj) {
        // A same-reference argument returns at once; a null or a different type fails the
        // instanceof test.
        if (this == obj) return true;
        if (!(obj instanceof XtreamSeriesEpisode)) return false;
        XtreamSeriesEpisode o = (XtreamSeriesEpisode) obj;
        if (!Intrinsics.areEqual(id, o.id)) return false;
        if (season != o.season) return false;
        if (episodeNum != o.episodeNum) return false;
        if (!Intrinsics.areEqual(title, o.title)) return false;
        if (!Intrinsics.areEqual(containerExtension, o.containerExtension)) return false;
        if (!Intrinsics.areEqual(plot, o.plot)) return false;
        if (durationSecs != o.durationSecs) return false;
        if (!Intrinsics.areEqual(image, o.image)) return false;
        if (!Intrinsics.areEqual(releaseDate, o.releaseDate)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Every string field is dereferenced here, so hashCode requires id, title,
        // containerExtension, plot, image and releaseDate to be non-null, even though equals
        // accepts nulls.
        int result = id.hashCode();
        // Each step multiplies the running value by 31 and adds the next field, and int overflow
        // wraps silently.
        result = (result * 31) + season;
        result = (result * 31) + episodeNum;
        result = (result * 31) + title.hashCode();
        result = (result * 31) + containerExtension.hashCode();
        result = (result * 31) + plot.hashCode();
        result = (result * 31) + durationSecs;
        result = (result * 31) + image.hashCode();
        return result * 31 + releaseDate.hashCode();
    }

    @Override
    public final String toString() {
        // Lists all nine fields in declaration order, and string concatenation prints a null field
        // as null.
        return "XtreamSeriesEpisode(id=" + id + ", season=" + season + ", episodeNum=" + episodeNum
                + ", title=" + title + ", containerExtension=" + containerExtension + ", plot=" + plot
                + ", durationSecs=" + durationSecs + ", image=" + image + ", releaseDate=" + releaseDate + ")";
    }
}
