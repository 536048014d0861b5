// Alias of androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher (short name j0.m_2):
// a = windowIndex, b = mediaPeriodId, a(mediaLoadData) = downstreamFormatChanged; each hands on to the
// real dispatcher in dispatcher.
package j0;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class m_2 {
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final int a;
    public final MediaSource.MediaPeriodId b;

    public m_2(MediaSourceEventListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.a = dispatcher.windowIndex;
        this.b = dispatcher.mediaPeriodId;
    }

    public void a(MediaLoadData mediaLoadData) {
        dispatcher.downstreamFormatChanged(mediaLoadData);
    }
}
