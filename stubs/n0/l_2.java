// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecAdapter as the app's copy of
// MediaCodecVideoRenderer.OnFrameRenderedListenerV23 (FrameRenderedListener) uses it (short name n0.l_2):
// i(listener, handler) = setOnFrameRenderedListener, with the frame-rendered callback delivered as
// message 0 (arg1/arg2 = high/low word of the presentation time) on handler.
package n0;

import android.os.Handler;

public interface l_2 {
    void i(Handler.Callback listener, Handler handler);
}
