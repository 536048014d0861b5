// Alias of androidx.room.util.TableInfo (short name n2.e_2) for the "channels" table, whose name the
// code leaves out: (columns, foreignKeys, indices) with the values under their short names (n2.a_2,
// n2.b_2, n2.d_2); indices may be null when they could not be read. tableInfo is the real TableInfo;
// equals, hashCode and toString hand on to it.
package n2;

import androidx.room.util.TableInfo;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class e_2 {
    public final TableInfo tableInfo;

    public e_2(Map columns, Set foreignKeys, Set indices) {
        Map<String, TableInfo.Column> realColumns = new LinkedHashMap<>();
        for (Object entry : columns.entrySet()) {
            Map.Entry column = (Map.Entry) entry;
            realColumns.put((String) column.getKey(), ((a_2) column.getValue()).column);
        }
        Set<TableInfo.ForeignKey> realForeignKeys = new LinkedHashSet<>();
        for (Object foreignKey : foreignKeys) {
            realForeignKeys.add(((b_2) foreignKey).foreignKey);
        }
        Set<TableInfo.Index> realIndices = null;
        if (indices != null) {
            realIndices = new LinkedHashSet<>();
            for (Object index : indices) {
                realIndices.add(((d_2) index).index);
            }
        }
        this.tableInfo = new TableInfo("channels", realColumns, realForeignKeys, realIndices);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e_2 && tableInfo.equals(((e_2) other).tableInfo);
    }

    @Override
    public int hashCode() {
        return tableInfo.hashCode();
    }

    @Override
    public String toString() {
        return tableInfo.toString();
    }
}
