/*
 * Holds one movie's details, keyed by tmdbId, as an immutable Serializable value. equals and
 * hashCode cover all twelve fields, so two instances are equal only when every field matches, and
 * equal instances always hash alike.
 */
package app.ui2;

import java.io.Serializable;
import java.util.List;

public final class MovieMeta implements Serializable
{
	public final Integer year;

	public final String overview;
	public final Double rating;
	public final String posterUrl;
	public final String backdropUrl;
	public final Object genres;
	public final List cast;
	public final String director;

	public final Integer runtime;
	public final String trailerUrl;


	/**
	 * genres is accepted as a List but stored in an Object field; equals and hashCode still reach
	 * the list's own equality and hash.
	 */
	public MovieMeta(int tmdbId, String title, Integer year, String overview, Double rating, String posterUrl, String backdropUrl, List genres, List cast, String director, Integer runtime, String trailerUrl)
	{
		r4.f_2.e(cast, "cast");
		this.tmdbId = tmdbId;



		this.title = title;
		this.year = year;
		this.overview = overview;
		this.rating = rating;
		this.posterUrl = posterUrl;
		this.backdropUrl = backdropUrl;
		this.genres = genres;
		this.cast = cast;
		this.director = director;
		this.runtime = runtime;
		this.trailerUrl = trailerUrl;
	}

	public final boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(!(obj instanceof MovieMeta)) return false;
		MovieMeta that = (MovieMeta)obj;
		// title, overview and genres are dereferenced directly, so each must be non-null on this
		// instance; the other fields are passed in pairs to r4.f_2.a.
		return this.tmdbId == that.tmdbId && this.title.equals(that.title) && r4.f_2.a(this.year, that.year) && this.overview.equals(that.overview) && r4.f_2.a(this.rating, that.rating) && r4.f_2.a(this.posterUrl, that.posterUrl) && r4.f_2.a(this.backdropUrl, that.backdropUrl) && this.genres.equals(that.genres) && r4.f_2.a(this.cast, that.cast) && r4.f_2.a(this.director, that.director) && r4.f_2.a(this.runtime, that.runtime) && r4.f_2.a(this.trailerUrl, that.trailerUrl);
	}

	/**
	 * Folds fields in declaration order with multiplier 31: each step adds one field's hash and
	 * multiplies by 31, and a null nullable field adds 0. The first step is (title.hashCode() +
	 * tmdbId * 31) * 31, so tmdbId 1 with an empty title gives 961. Sums that pass the int range
	 * wrap around.
	 */
	public final int hashCode()
	{
		int k = (this.title.hashCode() + this.tmdbId * 31) * 31;
		Integer num = this.year;
		int iHashCode = num == null ? 0 : num.hashCode();
		int iHashCode2 = (this.overview.hashCode() + ((iHashCode + k) * 31)) * 31;
		Double d = this.rating;
		int iHashCode3 = d == null ? 0 : d.hashCode();
		int iHashCode4 = (iHashCode2 + iHashCode3) * 31;
		String str = this.posterUrl;
		int iHashCode5 = str == null ? 0 : str.hashCode();
		int iHashCode6 = (iHashCode4 + iHashCode5) * 31;
		String str2 = this.backdropUrl;
		int iHashCode7 = str2 == null ? 0 : str2.hashCode();
		int iHashCode8 = (this.genres.hashCode() + ((iHashCode6 + iHashCode7) * 31)) * 31;
		int iHashCode9 = (this.cast.hashCode() + iHashCode8) * 31;
		String str3 = this.director;
		int iHashCode10 = str3 == null ? 0 : str3.hashCode();
		int iHashCode11 = (iHashCode9 + iHashCode10) * 31;
		Integer num2 = this.runtime;
		int iHashCode12 = num2 == null ? 0 : num2.hashCode();
		int iHashCode13 = (iHashCode11 + iHashCode12) * 31;
		String str4 = this.trailerUrl;
		int iHashCode14 = str4 != null ? str4.hashCode() : 0;
		return iHashCode13 + iHashCode14;
	}

	/**
	 * Names every field in declaration order, as MovieMeta(tmdbId=..., title=..., ...), and prints
	 * null for absent values.
	 */
	public final String toString()
	{
		StringBuilder sb = new StringBuilder("MovieMeta(tmdbId=");
		sb.append(this.tmdbId);
		sb.append(", title=");
		sb.append(this.title);
		sb.append(", year=");
		sb.append(this.year);
		sb.append(", overview=");
		sb.append(this.overview);
		sb.append(", rating=");
		sb.append(this.rating);
		sb.append(", posterUrl=");
		sb.append(this.posterUrl);
		sb.append(", backdropUrl=");
		sb.append(this.backdropUrl);
		sb.append(", genres=");
		sb.append(this.genres);
		sb.append(", cast=");
		sb.append(this.cast);
		sb.append(", director=");
		sb.append(this.director);
		sb.append(", runtime=");
		sb.append(this.runtime);
		sb.append(", trailerUrl=");
		sb.append(this.trailerUrl);
		sb.append(")");
		return sb.toString();
	}

	public final int tmdbId;
	public final String title;
}
