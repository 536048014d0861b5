// Alias of kotlin.text.MatcherMatchResult.groups (short name x4.g_2, the class
// MatcherMatchResult$groups$1): get(index) = group index as a MatchGroup, or null when it did not
// take part; b(index) = get.
package x4;

import java.util.regex.MatchResult;

public class g_2 {
    private final MatchResult match;

    public g_2(MatchResult match) {
        this.match = match;
    }

    public final int size() {
        return this.match.groupCount() + 1;
    }

    public final app.text.MatchGroup get(int index) {
        int start = this.match.start(index);
        if (start < 0) {
            return null;
        }
        return new app.text.MatchGroup(this.match.group(index), s4.f_2.r(start, this.match.end(index)));
    }

    public final app.text.MatchGroup b(Integer index) {
        return get(index.intValue());
    }
}
