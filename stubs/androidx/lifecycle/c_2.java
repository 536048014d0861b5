// Stand-in for androidx.lifecycle.HasDefaultViewModelProviderFactory (same-package short name c_2; the
// lifecycle-viewmodel served here predates it): b() = getDefaultViewModelCreationExtras().
package androidx.lifecycle;

public interface c_2 {
    w.a_2 b();
}
