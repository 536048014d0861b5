/*
 * Keeps timed cue groups sorted by start and answers playback queries over them. Each group spans
 * its field b (start) to its field d (end). add inserts in start order, and the query methods scan
 * from the front and stop at the first group starting after the query time, so they depend on that
 * order. getCues merges the active groups' a lists in ORDERING order.
 */
package subtitle.cue;

import app.kotlin.FunctionLambda;

import java.util.ArrayList;

import o3.b0_2;
import o3.b1_2;
import com.google.common.collect.ImmutableList;
import o3.l1_2;
import o3.r_2;

import u1.a_2;

public final class ArrayCueList implements CueList {
  /**
   * Ascending by b; groups with equal starts keep their insertion order.
   */
  public final ArrayList cues;

  // Ordering used to sort the currently active cues before they are merged.
  public static final b0_2 ORDERING =
          new b0_2(
                  new r_2(new FunctionLambda(8), b1_2.h),
                  new r_2(new FunctionLambda(9), l1_2.h));

  public ArrayCueList() {
    this.cues = new ArrayList<>();
  }

  @Override
  public final void discardTo(long timeUs) {
    for (int i = 0; i < cues.size(); i++) {
      long startTime = ((a_2) cues.get(i)).b;
      long endTime = ((a_2) cues.get(i)).d;

      // Both comparisons are strict, so a group ending exactly at timeUs is kept: [2, 5) stays at
      // time 5 and is removed at time 6.
      if (timeUs > startTime && timeUs > endTime) {
        // This event has occurred entirely before this time, is no longer relevant and can be
        // discarded.
        cues.remove(i);
        // Revisits slot i, which now holds the element that followed the removed one.
        i--;
      } else if (timeUs < startTime) {
        // This event occurs entirely after this time, and so we can stop.
        break;
      }
    }
  }

  @Override
  public final void clear() {
    cues.clear();
  }

  @Override
  public final ImmutableList getCues(long timeUs) {
    if (cues.isEmpty() || timeUs < ((a_2) cues.get(0)).b) {
      return ImmutableList.of();
    }

    ArrayList active = new ArrayList<>();
    for (int i = 0; i < this.cues.size(); i++) {
      a_2 cue = (a_2) this.cues.get(i);
      if (timeUs >= cue.b && timeUs < cue.d) {
        active.add(cue);
      }
      // Every later group starts even later, so none of them can be active.
      if (timeUs < cue.b) {
        break;
      }
    }

    ImmutableList sorted = ImmutableList.sortedCopyOf(ORDERING, active);
    ImmutableList.Builder builder = ImmutableList.builder();
    for (int i2 = 0; i2 < sorted.size(); i2++) {
      builder.addAll(((a_2) sorted.get(i2)).a);
    }
    return builder.build();
  }

  @Override
  public final long getNextEventTime(long timeUs) {
    // Marks that no candidate has been found yet and is turned into Long.MIN_VALUE below. Example:
    // [0, 5), [3, 8), [10, 12) at time 4 give min(5, 8, 10) = 5.
    long result = -9223372036854775807L;
    for (int i = 0; i < cues.size(); i++) {
      long startTime = ((a_2) cues.get(i)).b;
      long endTime = ((a_2) cues.get(i)).d;
      if (timeUs >= startTime) {
        if (timeUs < endTime) {
          if (result == -9223372036854775807L) {
            result = endTime;
          } else {
            result = Math.min(result, endTime);
          }
        }
      } else {
        if (result == -9223372036854775807L) {
          result = startTime;
        } else {
          result = Math.min(result, startTime);
        }
        break;
      }
    }
    if (result == -9223372036854775807L) {
      return Long.MIN_VALUE;
    }
    return result;
  }

  @Override
  public final long getPreviousEventTime(long timeUs) {
    if (cues.isEmpty() || timeUs < ((a_2) cues.get(0)).b) {
      return -9223372036854775807L;
    }

    // Example: [0, 5) and [3, 8) at time 6 give max(0, 5, 3) = 5, the latest boundary not after 6.
    long result = ((a_2) cues.get(0)).b;
    for (int i = 0; i < cues.size(); i++) {
      long startTime = ((a_2) cues.get(i)).b;
      long endTime = ((a_2) cues.get(i)).d;
      if (endTime <= timeUs) {
        result = Math.max(result, endTime);
      } else {
        if (startTime <= timeUs) {
          result = Math.max(result, startTime);
        } else {
          break;
        }
      }
    }
    return result;
  }

  @Override
  public final boolean add(a_2 cue, long timeUs) {
    long startTime = cue.b;
 
  android.support.v4.media.session.a_2.j(startTime != -9223372036854775807L);

  android.support.v4.media.session.a_2.j(cue.c != -9223372036854775807L);
  
    // The end is exclusive, so a group [4, 9) added at time 9 is not active.
    boolean isActive
        = startTime <= timeUs && timeUs < cue.d;
  	// Insert after the last cue that starts no later than this one, keeping the list sorted.
  	for (int i=cues.size() - 1;i >= 0;i--) {
  		// Example: for starts 0, 3, 3, 7 and a new start of 3, the backward scan stops at the
  		// second 3 and inserts at index 3.
  		if (startTime >= ((a_2) cues.get(i)).b) {
  		cues.add(i + 1, cue);
  		return isActive;
  		}
  	}
  	
   cues.add(0, cue);
   
   return isActive;
  }

}
