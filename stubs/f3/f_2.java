// Alias of static helpers that R8 merged into one class (short name f3.f_2): j = kotlin
// ComparisonsKt.compareValues (see app.compare.CloseUtils); h = kotlin CloseableKt.closeFinally;
// E and F = androidx.room.util.TableInfo's readForeignKeyFieldMappings and readIndex, which are
// private in Room 2.6.1, so their bodies are written out here.
package f3;

import android.database.Cursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public final class f_2 extends app.compare.CloseUtils {
    private f_2() {
    }

    public static void h(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** The rows of PRAGMA foreign_key_list as (id, seq, from, to), ordered by id then seq. */
    public static List<n2.c_2> E(Cursor cursor) {
        int idColumn = cursor.getColumnIndex("id");
        int seqColumn = cursor.getColumnIndex("seq");
        int fromColumn = cursor.getColumnIndex("from");
        int toColumn = cursor.getColumnIndex("to");
        List<n2.c_2> mappings = new ArrayList<>();
        while (cursor.moveToNext()) {
            mappings.add(new n2.c_2(cursor.getInt(idColumn), cursor.getInt(seqColumn),
                    cursor.getString(fromColumn), cursor.getString(toColumn)));
        }
        Collections.sort(mappings);
        return mappings;
    }

    /** The index named name, read with PRAGMA index_xinfo; null when its columns cannot be read. */
    public static n2.d_2 F(q2.c_2 database, String name, boolean unique) {
        Cursor cursor = database.n("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoColumn = cursor.getColumnIndex("seqno");
            int cidColumn = cursor.getColumnIndex("cid");
            int nameColumn = cursor.getColumnIndex("name");
            int descColumn = cursor.getColumnIndex("desc");
            if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                return null;
            }
            TreeMap<Integer, String> columns = new TreeMap<>();
            TreeMap<Integer, String> orders = new TreeMap<>();
            while (cursor.moveToNext()) {
                if (cursor.getInt(cidColumn) < 0) {
                    continue;
                }
                int seqno = cursor.getInt(seqnoColumn);
                columns.put(seqno, cursor.getString(nameColumn));
                orders.put(seqno, cursor.getInt(descColumn) > 0 ? "DESC" : "ASC");
            }
            return new n2.d_2(name, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
        } finally {
            cursor.close();
        }
    }
}
