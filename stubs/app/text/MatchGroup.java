// Alias of kotlin.text.MatchGroup: value and range (the group's indices, an IntRange).
package app.text;

public final class MatchGroup {
    public final String value;
    public final u4.c_2 range;

    public MatchGroup(String value, u4.c_2 range) {
        this.value = value;
        this.range = range;
    }
}
