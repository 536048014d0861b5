// Alias of kotlin.random.Random.Default (short name s4.e_2): h = the default generator.
package s4;

public final class e_2 {
    public static final d_2 h = new d_2();

    private e_2() {
    }
}
