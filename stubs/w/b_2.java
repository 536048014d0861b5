// Stand-in for androidx.lifecycle.viewmodel.ViewModelInitializer (short name w.b_2; lifecycle-viewmodel
// 2.5+ is not served here): the ViewModel class an initializer makes (R8 folded the initializer lambda).
package w;

public final class b_2 {
    public final Class<?> clazz;

    public b_2(Class<?> clazz) {
        this.clazz = clazz;
    }
}
