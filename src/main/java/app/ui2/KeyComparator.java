/*
 * A single Comparator whose kind selects one ordering over EPG programs, map entries with Long
 * values, cached files, channels, playback entries or episodes. Every case casts both arguments to
 * the type it expects, so a kind used with the wrong element type throws ClassCastException. Each
 * result comes from f3.f_2.j applied to one extracted key per side.
 */
package app.ui2;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Comparators selected by index.
 */
public final class KeyComparator implements Comparator {

/**
 * kind picks the comparison. Cases 0, 9 and 11 pass the arguments as (t, o), the reverse of their
 * counterparts.
 */
public final int kind;

public KeyComparator(int kind) {
   this.kind = kind;
}

  @Override
public final int compare(Object o, Object t) {
   switch (this.kind) {
      case 0:
         return f3.f_2.j(((EpgProgram) t).startMs, ((EpgProgram) o).startMs);
      case 1:
         return f3.f_2.j(((EpgProgram) o).startMs, ((EpgProgram) t).startMs);
      case 2:
         // Case 3 repeats case 2 exactly, as case 8 repeats 7 and case 14 repeats 13.
         return f3.f_2.j((Long) ((Map.Entry) o).getValue(), (Long) ((Map.Entry) t).getValue());
      case 3:
         return f3.f_2.j((Long) ((Map.Entry) o).getValue(), (Long) ((Map.Entry) t).getValue());
      case 4:
         return f3.f_2.j(((CachedFile) o).sizeBytes, ((CachedFile) t).sizeBytes);
      case 5: {
         Channel a = (Channel) o;
         Channel b = (Channel) t;
         // Lowercasing with Locale.US keeps the order independent of the device locale, for
         // example Turkish dotted and dotless i.
         return f3.f_2.j(a.group.toLowerCase(Locale.US), b.group.toLowerCase(Locale.US));
      }
      case 6:
         return f3.f_2.j(((Channel) o).number, ((Channel) t).number);
      case 7: {
         Channel a = (Channel) o;
         Channel b = (Channel) t;
         return f3.f_2.j(a.name.toLowerCase(Locale.US), b.name.toLowerCase(Locale.US));
      }
      case 8: {
         Channel a = (Channel) o;
         Channel b = (Channel) t;
         return f3.f_2.j(a.name.toLowerCase(Locale.US), b.name.toLowerCase(Locale.US));
      }
      case 9:
         return f3.f_2.j(((Channel) t).addedTs, ((Channel) o).addedTs);
      case 10: {
         // Own rating when positive, else the cached title rating, else -1
         Channel a = (Channel) t;
         // Like cases 0, 9 and 11, this case passes t's rating first and o's second.
         double rating = a.rating;
         double otherRating = -1.0;
         // A rating that is zero, negative or NaN falls through to the title cache. For example,
         // rating 0.0 with a cached 7.5 compares as 7.5, while a missing entry or a null cached
         // rating gives -1.0.
         if (!(rating > 0.0)) {
            MovieMeta info = TitleMatcher.matchCache.get(TitleMatcher.normalizeTitle(a.name));
            if (info != null) {
               Double cached = info.rating;
               if (cached != null) {
                  rating = cached;
               } else {
                  rating = -1.0;
               }
            } else {
               rating = -1.0;
            }
         }
         Double first = rating;
         Channel b = (Channel) o;
         double ownRating = b.rating;
         if (ownRating > 0.0) {
            otherRating = ownRating;
         } else {
            MovieMeta info = TitleMatcher.matchCache.get(TitleMatcher.normalizeTitle(b.name));
            if (info != null) {
               Double cached = info.rating;
               if (cached != null) {
                  otherRating = cached;
               }
            }
         }
         return f3.f_2.j(first, otherRating);
      }
      case 11: {
         Channel b = (Channel) t;
         Channel a = (Channel) o;
         return f3.f_2.j(b.name.toLowerCase(Locale.US), a.name.toLowerCase(Locale.US));
      }
      case 12:
         // Case 12 compares updatedAt after casting each argument's i field to PlaybackEntry.
         return f3.f_2.j(((PlaybackEntry) ((d4.c_2) o).i).updatedAt, ((PlaybackEntry) ((d4.c_2) t).i).updatedAt);
      case 13:
         return f3.f_2.j(((EpisodeItem) o).number, ((EpisodeItem) t).number);
      case 14:
         return f3.f_2.j(((EpisodeItem) o).number, ((EpisodeItem) t).number);
      default:
         // Every kind above 14 lands here.
         return f3.f_2.j(((XtreamSeriesEpisode) o).episodeNum, ((XtreamSeriesEpisode) t).episodeNum);
   }

}
}
