/*
 * Holds an activity and codec settings. The constructor sets a to the activity, c to
 * MediaCodecSelector.DEFAULT and d to a DefaultMediaCodecAdapterFactory for that activity. The
 * other fields keep Java defaults (false, 0, null) until they are assigned.
 */
package androidx.media3.exoplayer.video;

import android.app.Activity;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public final class j_2 {
    public boolean b;
    public long e;
    public boolean f;
    public Handler g;
    public e0.z_2 h;
    public int i;
    public final Activity a;
    public MediaCodecSelector c;
    public MediaCodecAdapter.Factory d;

    public j_2(Activity a) {
        this.a = a;
        c = MediaCodecSelector.DEFAULT;
        d = new DefaultMediaCodecAdapterFactory(a);
    }
}
