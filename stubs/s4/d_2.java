// Alias of kotlin.random.Random (short name s4.d_2): a Random that draws from Random.Default.
package s4;

public class d_2 extends kotlin.random.Random {
    public int nextBits(int bitCount) {
        return kotlin.random.Random.Default.nextBits(bitCount);
    }
}
