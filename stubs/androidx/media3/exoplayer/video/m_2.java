// Stand-in for the private state of androidx.media3.exoplayer.video.MediaCodecVideoRenderer (same-package
// short name m_2) that the app's copies of its inner classes (i_2, FrameRenderedListener) read and write: B0 = eventDispatcher,
// m1 = tunnelingOnFrameRenderedListener, D = codec, m0 = inputStreamEnded-type end flag,
// h1 = decodedVideoSize, i1 = reportedVideoSize, o0 = decoderCounters, E0 = videoFrameReleaseControl,
// R0 = displaySurface, U0 = haveReportedFirstFrameRenderedForCurrentSurface, n0_3 = pendingPlaybackException;
// W(timeUs) = updateOutputFormatForTime, onProcessedOutputBuffer(timeUs) as in the renderer.
package androidx.media3.exoplayer.video;

import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.ArrayDeque;

public class m_2 {
    public VideoEventDispatcher B0;
    public FrameRenderedListener m1;
    public n0.l_2 D;
    public boolean m0;
    public VideoSize h1 = VideoSize.UNKNOWN;
    public VideoSize i1;
    public final DecoderCounters o0 = new DecoderCounters();
    public final z_2 E0 = new z_2();
    public Surface R0;
    public boolean U0;
    public ExoPlaybackException n0_3;
    /** Formats queued with their presentation times (timeUs, format), oldest first. */
    public final ArrayDeque<Object[]> pendingFormats = new ArrayDeque<>();
    public Format outputFormat;
    public long lastProcessedOutputBufferTimeUs;

    /** Makes the newest queued format at or before timeUs the output format. */
    public void W(long timeUs) throws ExoPlaybackException {
        while (!pendingFormats.isEmpty() && (long) pendingFormats.peekFirst()[0] <= timeUs) {
            outputFormat = (Format) pendingFormats.pollFirst()[1];
        }
    }

    public void onProcessedOutputBuffer(long presentationTimeUs) {
        lastProcessedOutputBufferTimeUs = presentationTimeUs;
    }
}
