// Stand-in for androidx.media3.extractor.text.cea.CeaDecoder.CeaOutputBuffer (private in media3; short
// name v1.h_2): release() hands the buffer back to its owner.
package v1;

import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

public final class h_2 extends SubtitleOutputBuffer {
    private final DecoderOutputBuffer.Owner owner;

    public h_2(DecoderOutputBuffer.Owner owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
