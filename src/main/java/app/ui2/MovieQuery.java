/*
 * Pairs a cleaned search title with an optional year; TitleMatcher.parseTitle produces it. equals
 * and hashCode cover both fields.
 */
package app.ui2;

/** A raw title parsed into a clean search query with an optional year. */
public final class MovieQuery {
  public final String title;

  /**
   * Null when no four-digit 19xx or 20xx number was found in the raw name.
   */
  public final Integer year;

  public MovieQuery(String title, Integer year) {
    this.title = title;
    this.year = year;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MovieQuery)) return false;
    MovieQuery other = (MovieQuery) o;
    if (!r4.f_2.a(this.title, other.title)) return false;
    if (!r4.f_2.a(this.year, other.year)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    // The title must be non-null. Example: title "abc" with a null year hashes to
    // "abc".hashCode()*31 + 0.
    int hash = this.title.hashCode() * 31;
    Integer num = this.year;
    return hash + (num == null ? 0 : num.hashCode());
  }

  @Override
  public final String toString() {
    return "MovieQuery(title=" + this.title + ", year=" + this.year + ")";
  }
}
