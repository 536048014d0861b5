// Alias of androidx.room.util.TableInfo.ForeignKey (short name n2.b_2): (referenceTable, onDelete,
// onUpdate, columnNames, referenceColumnNames). foreignKey is the real ForeignKey; equals, hashCode and
// toString hand on to it.
package n2;

import androidx.room.util.TableInfo;

import java.util.List;

public final class b_2 {
    public final TableInfo.ForeignKey foreignKey;

    public b_2(String referenceTable, String onDelete, String onUpdate, List columnNames, List referenceColumnNames) {
        this.foreignKey = new TableInfo.ForeignKey(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && foreignKey.equals(((b_2) other).foreignKey);
    }

    @Override
    public int hashCode() {
        return foreignKey.hashCode();
    }

    @Override
    public String toString() {
        return foreignKey.toString();
    }
}
