// Alias of kotlin.text.MatcherMatchResult (short name z3.f_2), the result of Regex.find:
// i = the java.util.regex.Matcher, positioned on the match.
package z3;

import java.util.regex.Matcher;

public class f_2 {
    public final Matcher i;
    public final CharSequence input;

    public f_2(Matcher matcher, CharSequence input) {
        this.i = matcher;
        this.input = input;
    }
}
