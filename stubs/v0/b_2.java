// Stand-in for the private statics of androidx.media3.exoplayer.util.SntpClient (short name v0.b_2):
// b = valueLock, c = isInitialized (read under b). The public equivalent is SntpClient.isInitialized().
package v0;

public final class b_2 {
    public static final Object b = new Object();
    public static boolean c;

    private b_2() {
    }
}
