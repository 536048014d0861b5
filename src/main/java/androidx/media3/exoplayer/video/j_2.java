package androidx.media3.exoplayer.video;

import android.app.Activity;
import android.os.Handler;

public final class j_2 {
    public boolean b;
    public long e;
    public boolean f;
    public Handler g;
    public e0.z_2 h;
    public int i;
    public final Activity a;
    public n0.s_2 c;
    public n0.k_2 d;

    /**
     * Only a, c and d are set here. The other fields keep their default false, 0 or null.
     */
    public j_2(Activity a) {
        this.a = a;
        c = n0.s_2.c;
        d = new m0.b_2(a);
    }
}
