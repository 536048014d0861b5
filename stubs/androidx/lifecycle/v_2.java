// Alias of androidx.lifecycle.ViewModelStoreOwner (same-package short name v_2): c() = getViewModelStore().
package androidx.lifecycle;

public interface v_2 extends ViewModelStoreOwner {
    default ViewModelStore c() {
        return getViewModelStore();
    }
}
