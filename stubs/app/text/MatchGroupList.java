// Alias of kotlin.text.MatcherMatchResult.groupValues: group i's text, "" for a group that did not
// take part in the match.
package app.text;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class MatchGroupList extends AbstractList<String> {
    private final MatchResult match;

    public MatchGroupList(MatchResult match) {
        this.match = match;
    }

    public int size() {
        return this.match.groupCount() + 1;
    }

    public String get(int index) {
        String value = this.match.group(index);
        return value != null ? value : "";
    }
}
