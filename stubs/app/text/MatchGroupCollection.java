// Alias of kotlin.text.MatchGroupCollection (see x4.g_2): get(index).
package app.text;

import java.util.regex.MatchResult;

public final class MatchGroupCollection extends x4.g_2 {
    public MatchGroupCollection(MatchResult match) {
        super(match);
    }
}
