// Alias of androidx.media3.common.util.Util (short name app.task.w0_2):
// p = createHandlerForCurrentLooper(Handler.Callback), T = msToUs, j = constrainValue(long, long, long).
package app.task;

import android.os.Handler;

import androidx.media3.common.util.Util;

public final class w0_2 {
    private w0_2() {
    }

    public static Handler p(Handler.Callback callback) {
        return Util.createHandlerForCurrentLooper(callback);
    }

    public static long T(long timeMs) {
        return Util.msToUs(timeMs);
    }

    public static long j(long value, long min, long max) {
        return Util.constrainValue(value, min, max);
    }
}
