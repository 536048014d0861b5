/*
 * Holds one episode of a series as an immutable value: season and episode numbers, title, plot,
 * length in seconds and the Channel used to play it. equals, hashCode and toString all cover the
 * same six fields in the same order. Two items with equal fields therefore compare equal and hash
 * alike.
 */
package app.ui2;

import app.task.HashUtils;

public final class EpisodeItem
{
  public final int season;
  public final int number;
  public final String title;
  public final String plot;
  public final int durationSecs;
  /**
   * Must be non-null: hashCode calls playback.hashCode() directly.
   */
  public final Channel playback;

  public EpisodeItem(int season, int number, String title, String plot, int durationSecs, Channel playback)
  {
    this.season = season;
    this.number = number;
    this.title = title;
    this.plot = plot;
    this.durationSecs = durationSecs;
    this.playback = playback;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof EpisodeItem)) return false;
    EpisodeItem other = (EpisodeItem) o;
    if (this.season != other.season) return false;
    if (this.number != other.number) return false;
    if (!r4.f_2.a(this.title, other.title)) return false;
    if (!r4.f_2.a(this.plot, other.plot)) return false;
    if (this.durationSecs != other.durationSecs) return false;
    if (!r4.f_2.a(this.playback, other.playback)) return false;
    return true;
  }

  @Override
  public final int hashCode()
  {
    // Example: season 2 and number 5 start the hash at 2*31+5 = 67, before title, plot, duration
    // and playback are folded in.
    int hash = this.season * 31 + this.number;
    hash = HashUtils.hashWith(hash * 31, 31, this.title);
    // durationSecs is added without its own multiply, and the whole sum is then multiplied by 31
    // before playback is added.
    hash = HashUtils.hashWith(hash, 31, this.plot) + this.durationSecs;
    return hash * 31 + this.playback.hashCode();
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder("EpisodeItem(season=");
    sb.append(this.season);
    sb.append(", number=");
    sb.append(this.number);
    sb.append(", title=");
    // HashUtils.appendAll writes the title, the plot label, the plot and the duration label in
    // that order, so the output reads like the numeric parts around it.
    HashUtils.appendAll(sb, this.title, ", plot=", this.plot, ", durationSecs=");
    sb.append(this.durationSecs);
    sb.append(", playback=");
    sb.append(this.playback);
    sb.append(")");
    return sb.toString();
  }
}
