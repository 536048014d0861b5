package app.ui2;

import app.compare.CloseUtils;
import app.kotlin.Intrinsics;

import com.evvirix.tv.MainActivity;

import java.net.NetworkInterface;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Comparator whose ordering is chosen by {@code kind}. */
public final class SortComparator implements Comparator {
    /**
     * The type of context depends on kind. 0 takes a List of interface names, 1 takes
     * MainActivity, 2 takes a Map from url to Integer, 3 takes KeyComparator, and any other kind
     * takes SortComparator. A mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object context;

    public SortComparator(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Network interfaces in the order of the preferred-name list; unknown ones last
                NetworkInterface a2 = (NetworkInterface) obj;
                NetworkInterface b2 = (NetworkInterface) obj2;
                List list = (List) this.context;
                int indexOf = list.indexOf(a2.getName());
                // Names missing from the list get 99, so they tie with each other and follow
                // listed names while the list holds fewer than 99 entries.
                Integer valueOf = Integer.valueOf(indexOf < 0 ? 99 : indexOf);
                int indexOf2 = list.indexOf(b2.getName());
                return CloseUtils.j(valueOf, Integer.valueOf(indexOf2 < 0 ? 99 : indexOf2));
            case 1:
                // Favorite channels first
                Channel a3 = (Channel) obj;
                // The second channel's flag is passed first, reversing the argument order used by
                // the other kinds.
                return CloseUtils.j(Boolean.valueOf(((MainActivity) this.context).favoriteIds.contains(((Channel) obj2).id)), Boolean.valueOf(((MainActivity) this.context).favoriteIds.contains(a3.id)));
            case 2:
                // Channels by their position in the given url map; missing ones last
                Channel a4 = (Channel) obj;
                Integer numValueOf = (Integer) ((Map) this.context).get(a4.url);
                // Urls missing from the map get MAX_VALUE and tie with each other.
                int intValue = numValueOf != null ? numValueOf.intValue() : Integer.MAX_VALUE;
                Integer numValueOf2 = (Integer) ((Map) this.context).get(((Channel) obj2).url);
                return CloseUtils.j(Integer.valueOf(intValue), Integer.valueOf(numValueOf2 != null ? numValueOf2.intValue() : Integer.MAX_VALUE));
            case 3:
                Channel a5 = (Channel) obj;
                Channel b3 = (Channel) obj2;
                // A tie is broken by name, lower-cased with Locale.US so the order does not vary
                // with the device locale.
                int iCompare = ((KeyComparator) this.context).compare(a5, b3);
                if (iCompare == 0) {
                    Locale locale = Locale.US;
                    String lowerCase = a5.name.toLowerCase(locale);
                    Intrinsics.d(lowerCase, "toLowerCase(...)");
                    String lowerCase2 = b3.name.toLowerCase(locale);
                    Intrinsics.d(lowerCase2, "toLowerCase(...)");
                    return CloseUtils.j(lowerCase, lowerCase2);
                }
                return iCompare;
            default:
                Channel a6 = (Channel) obj;
                Channel b4 = (Channel) obj2;
                // The inner SortComparator lets orderings be chained, with the name as the last
                // tie-break.
                int iCompare2 = ((SortComparator) this.context).compare(a6, b4);
                if (iCompare2 == 0) {
                    Locale locale2 = Locale.US;
                    String lowerCase3 = a6.name.toLowerCase(locale2);
                    Intrinsics.d(lowerCase3, "toLowerCase(...)");
                    String lowerCase4 = b4.name.toLowerCase(locale2);
                    Intrinsics.d(lowerCase4, "toLowerCase(...)");
                    return CloseUtils.j(lowerCase3, lowerCase4);
                }
                return iCompare2;
        }
    }
}
