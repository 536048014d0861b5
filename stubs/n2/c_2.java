// Stand-in for androidx.room.util.TableInfo.ForeignKeyWithSequence (short name n2.c_2; internal to Room):
// one row of PRAGMA foreign_key_list: h = id, i = sequence, j = from column, k = to column.
package n2;

public final class c_2 implements Comparable<c_2> {
    public final int h;
    public final int i;
    public final String j;
    public final String k;

    public c_2(int id, int sequence, String from, String to) {
        this.h = id;
        this.i = sequence;
        this.j = from;
        this.k = to;
    }

    /** Orders by id, then by sequence, as Room does. */
    @Override
    public int compareTo(c_2 other) {
        int byId = Integer.compare(h, other.h);
        return byId != 0 ? byId : Integer.compare(i, other.i);
    }
}
