// Stand-in for media3's androidx.media3.decoder.mpegh.MpeghDecoder (media3-decoder-mpegh and its native
// library are not served here). Only the member the app calls: b(decoder, buffer) is the decoder's
// output-buffer release lambda, which clears the buffer and puts it back in the pool of free buffers.
package androidx.media3.decoder.mpegh;

import androidx.media3.decoder.SimpleDecoderOutputBuffer;

import java.util.ArrayDeque;

public final class MpeghDecoder {
    public final ArrayDeque<SimpleDecoderOutputBuffer> availableOutputBuffers = new ArrayDeque<>();

    public static void b(MpeghDecoder decoder, SimpleDecoderOutputBuffer buffer) {
        synchronized (decoder.availableOutputBuffers) {
            buffer.clear();
            decoder.availableOutputBuffers.add(buffer);
        }
    }
}
