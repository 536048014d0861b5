// Alias of kotlin.Pair (short name d4.c_2) for pairs that stay in Java code: h = first, i = second.
// Where a pair is handed to or taken from Kotlin code, the line names kotlin.Pair itself.
package d4;

public class c_2 {
    public final Object h;
    public final Object i;

    public c_2(Object first, Object second) {
        this.h = first;
        this.i = second;
    }

    public String toString() {
        return "(" + this.h + ", " + this.i + ")";
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof c_2)) {
            return false;
        }
        c_2 pair = (c_2) other;
        return java.util.Objects.equals(this.h, pair.h) && java.util.Objects.equals(this.i, pair.i);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(this.h) * 31 + java.util.Objects.hashCode(this.i);
    }
}
