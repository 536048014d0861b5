/*
 * Holds the m_2, n0.l_2 and int given to its constructor in the final fields c, a and b.
 */
package androidx.media3.exoplayer.video;

public final class i_2 {
    public final m_2 c;
    public final n0.l_2 a;
    public final int b;

    public i_2(m_2 c, n0.l_2 a, int b, long timestamp) {
        this.c = c;
        this.a = a;
        this.b = b;
    }
}
