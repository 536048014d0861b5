// Alias of kotlin.text.Regex (see x4.i_2): replace(input, replacement); c(input) = split(input, 0);
// static find(regex, input) = find(input, 0).
package app.text;

import java.util.List;
import java.util.regex.Matcher;

public final class ParserHelper extends x4.i_2 {
    public ParserHelper(String pattern) {
        super(pattern);
    }

    public ParserHelper(String pattern, int option) {
        super(pattern, option);
    }

    public String replace(CharSequence input, String replacement) {
        return b(input, replacement);
    }

    public List<String> c(CharSequence input) {
        return this.regex.split(input, 0);
    }

    /** The first match in input, or null. */
    public static matching.MatchData find(ParserHelper regex, CharSequence input) {
        Matcher matcher = regex.h.matcher(input);
        return matcher.find(0) ? new matching.MatchData(matcher, input) : null;
    }
}
