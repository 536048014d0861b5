// Alias of kotlin.text.MatcherMatchResult (see z3.f_2) under the names its callers use:
// holder = the Matcher, data = groups, getLazyList()/groupValues() = groupValues.
package matching;

import java.util.List;
import java.util.regex.Matcher;

public final class MatchData extends z3.f_2 {
    public final Matcher holder;
    public final app.text.MatchGroupCollection data;

    public MatchData(Matcher matcher, CharSequence input) {
        super(matcher, input);
        this.holder = matcher;
        this.data = new app.text.MatchGroupCollection(matcher);
    }

    public app.text.MatchGroupList getLazyList() {
        return new app.text.MatchGroupList(this.holder);
    }

    public List<String> groupValues() {
        return getLazyList();
    }
}
