package subtitle.cue;

import com.google.common.collect.ImmutableList;

import u1.a_2;

/**
 * An interface for a list of timed cue groups ({@link u1.a_2}).
 */
public interface CueList {
  /**
   * Adds a cue to the list.
   *
   * @param cue The cue to add.
   * @return Whether the cue is active at {@code cueTimeUs}.
   */
  public boolean add(a_2 cue, long cueTimeUs);

  /** Clears all cues in the list. */
  public void clear();

  /**
   * Discards the cues that both start and end before {@code timeUs}.
   */
  public void discardTo(long timeUs);

  /** Returns the cues which should be currently active. */
  public ImmutableList getCues(long timeUs);

  /** Returns the time of the next event after {@code timeUs}, or {@link Long#MIN_VALUE} if there is none. */
  public long getNextEventTime(long timeUs);

  /**
   * Returns the time of the latest event at or before {@code timeUs}, or {@code
   * -9223372036854775807L} if there is none.
   */
  public long getPreviousEventTime(long timeUs);
}
