// Alias of androidx.room.util.TableInfo.Column (short name n2.a_2), arguments in the order the code
// passes them: (primaryKeyPosition, createdFrom, name, type, defaultValue, notNull). column is the real
// Column; equals, hashCode and toString hand on to it.
package n2;

import androidx.room.util.TableInfo;

public final class a_2 {
    public final TableInfo.Column column;

    public a_2(int primaryKeyPosition, int createdFrom, String name, String type, String defaultValue, boolean notNull) {
        this.column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a_2 && column.equals(((a_2) other).column);
    }

    @Override
    public int hashCode() {
        return column.hashCode();
    }

    @Override
    public String toString() {
        return column.toString();
    }
}
