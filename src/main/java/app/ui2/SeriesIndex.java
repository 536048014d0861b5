/*
 * Builds a lookup of series by normalized name and resolves a query name to one series. The
 * constructor fills an ordered list of name-series pairs, then a map built from that list;
 * findSeries tries the map first and only scans the list when that misses.
 */
package app.ui2;

import j$.util.Map$_EL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SeriesIndex {

    /**
     * Pairs of normalized name and series, in input order, leaving out any name that J rejects.
     */
    public final ArrayList entries;

    public final HashMap byName;

    public SeriesIndex(List series) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : series) {
            String normalized = SeriesRepository.normalizeName(((XtreamSeries) obj).name);
            d4.c_2 entry = x4.k_2.J(normalized) ? null : new d4.c_2(normalized, obj);
            if (entry != null) {
                arrayList.add(entry);
            }
        }
        this.entries = arrayList;
        HashMap map = new HashMap();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            d4.c_2 entry = (d4.c_2) it.next();
            // putIfAbsent keeps the first series for a repeated normalized name, so later
            // duplicates are never returned.
            Map$_EL.putIfAbsent(map, (String) entry.h, (XtreamSeries) entry.i);
        }
        this.byName = map;
    }

    public final XtreamSeries findSeries(String name) {
        r4.f_2.e(name, "name");
        String normalized = SeriesRepository.normalizeName(name);
        if (x4.k_2.J(normalized)) {
            return null;
        }
        XtreamSeries exact = (XtreamSeries) this.byName.get(normalized);
        if (exact != null) {
            return exact;
        }
        // Fall back to the closest name that contains the other one
        Iterator it = this.entries.iterator();
        XtreamSeries best = null;
        int bestDistance = Integer.MAX_VALUE;
        while (it.hasNext()) {
            d4.c_2 entry = (d4.c_2) it.next();
            String key = (String) entry.h;
            XtreamSeries series = (XtreamSeries) entry.i;
            if (x4.k_2.E(key, normalized, false) || x4.k_2.E(normalized, key, false)) {
                // Distance is the length gap, for example key length 4 against query length 8
                // gives 4.
                int distance = Math.abs(key.length() - normalized.length());
                // Strict less-than lets the earliest entry win ties.
                if (distance < bestDistance) {
                    best = series;
                    bestDistance = distance;
                }
            }
        }
        // Stays null when no entry passes either E check.
        return best;
    }
}
