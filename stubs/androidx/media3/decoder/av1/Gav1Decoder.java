// Stand-in for media3's androidx.media3.decoder.av1.Gav1Decoder (media3-decoder-av1 and its native
// libgav1 are not served here). Only the member the app calls: releaseOutputBuffer clears a decoded
// frame buffer and puts it back in the decoder's pool of free output buffers.
package androidx.media3.decoder.av1;

import androidx.media3.decoder.VideoDecoderOutputBuffer;

import java.util.ArrayDeque;

public final class Gav1Decoder {
    public final ArrayDeque<VideoDecoderOutputBuffer> availableOutputBuffers = new ArrayDeque<>();

    public void releaseOutputBuffer(VideoDecoderOutputBuffer buffer) {
        synchronized (availableOutputBuffers) {
            buffer.clear();
            availableOutputBuffers.add(buffer);
        }
    }
}
