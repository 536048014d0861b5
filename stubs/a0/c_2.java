// Stand-in for an R8 Runnable lambda group of media3 code (short name a0.c_2): kind 9 =
// VideoRendererEventListener.EventDispatcher.videoSizeChanged's post: the dispatcher's listener gets
// onVideoSizeChanged(videoSize).
package a0;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.video.VideoEventDispatcher;

public final class c_2 implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public c_2(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        VideoEventDispatcher dispatcher = (VideoEventDispatcher) target;
        dispatcher.b.onVideoSizeChanged((VideoSize) value);
    }
}
