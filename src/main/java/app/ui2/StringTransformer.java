/*
 * Kotlin one-argument function whose transformId picks one of eight mappings, for use where a
 * lambda is expected. Ids 0 to 4 build a short-code label, pass the text through unchanged, join a
 * map entry with its value before its key, abbreviate to leading alphanumerics, or take a cast
 * member's name. Ids 5, 6 and any other id apply three further text operations.
 */
package app.ui2;

import java.util.Map;

public final class StringTransformer implements kotlin.jvm.functions.Function1 {

    public final int transformId;

    public StringTransformer(int transformId) {
        this.transformId = transformId;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.transformId) {
            case 0: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                // For input 4821 the result is "Short code: 4821  (refreshes every 60 s)", with
                // two spaces before the bracket.
                return "Short code: " + it + "  (refreshes every 60 s)";
            }
            case 1: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                return it;
            }
            case 2: {
                Map.Entry entry = (Map.Entry) obj;
                r4.f_2.e(entry, "it");
                Object value = entry.getValue();
                Object key = entry.getKey();
                StringBuilder sb = new StringBuilder();
                // The value comes first, so an entry with key a and value 3 becomes "3", a tab,
                // then "a".
                sb.append(value);
                sb.append("\t");
                sb.append(key);
                return sb.toString();
            }
            case 3: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                // A count of 1 is passed with the text.
                return Abbreviator.firstAlphanumerics(1, it);
            }
            case 4: {
                CastMember castMember = (CastMember) obj;
                r4.f_2.e(castMember, "c");
                // Only the name field of the cast member is returned.
                return castMember.name;
            }
            case 5: {
                String group = (String) obj;
                r4.f_2.e(group, "g");
                return x4.k_2.Y(group).toString();
            }
            case 6: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                return x4.k_2.E(it, "user_info", false);
            }
            default: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                return x4.s_2.D(x4.k_2.b0(it).toString(), "{", false);
            }
        }
    }
}
