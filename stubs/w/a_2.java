// Stand-in for androidx.lifecycle.viewmodel.CreationExtras.Empty (short name w.a_2; lifecycle-viewmodel
// 2.5+ is not served here): b = the empty extras instance.
package w;

import java.util.Collections;
import java.util.Map;

public final class a_2 {
    public static final a_2 b = new a_2();

    public final Map<Object, Object> map = Collections.emptyMap();

    private a_2() {
    }
}
