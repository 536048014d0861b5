// Stand-in for the private state of androidx.media3.exoplayer.MediaPeriodQueue (short name e0.x0_2):
// c = the analytics collector it reports queue updates to.
package e0;

public final class x0_2 {
    public final f0.i_2 c;

    public x0_2(f0.i_2 c) {
        this.c = c;
    }
}
