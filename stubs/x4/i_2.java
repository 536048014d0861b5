// Alias of kotlin.text.Regex (short name x4.i_2): new(pattern) / new(pattern, option) where option is
// the ordinal of kotlin.text.RegexOption (R8 unboxed the enum; 0 = IGNORE_CASE); h = nativePattern;
// b = replace(input, replacement); static a(regex, input) = find(input, 0).
package x4;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public class i_2 {
    public final Regex regex;
    public final Pattern h;

    public i_2(String pattern) {
        this(new Regex(pattern));
    }

    public i_2(String pattern, int option) {
        this(new Regex(pattern, RegexOption.values()[option]));
    }

    private i_2(Regex regex) {
        this.regex = regex;
        this.h = regex.toPattern();
    }

    public final String b(CharSequence input, String replacement) {
        return this.regex.replace(input, replacement);
    }

    /** The first match in input, or null. */
    public static z3.f_2 a(i_2 regex, CharSequence input) {
        Matcher matcher = regex.h.matcher(input);
        return matcher.find(0) ? new z3.f_2(matcher, input) : null;
    }
}
