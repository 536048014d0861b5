// Alias of kotlin.text.DelimitedRangesSequence (private in kotlin-stdlib): the input, the limit and
// the finder (input, start) -> (index, length) of the next delimiter, that MatchIterator walks.
package app.text;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class Matcher2 {
    public final CharSequence input;
    public final int limit;
    public final Function2<CharSequence, Integer, Pair<Integer, Integer>> finder;

    public Matcher2(CharSequence input, int limit, Function2<CharSequence, Integer, Pair<Integer, Integer>> finder) {
        this.input = input;
        this.limit = limit;
        this.finder = finder;
    }
}
