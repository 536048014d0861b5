// Stand-in for androidx.lifecycle.SavedStateHandlesVM (same-package short name t_2; lifecycle-viewmodel-
// savedstate is not served here): the ViewModel that keeps the SavedStateHandles of a owner, by key.
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class t_2 extends ViewModel {
    public final Map<String, Object> handles = new LinkedHashMap<>();
}
