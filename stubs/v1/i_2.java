// Stand-in for the private state of androidx.media3.extractor.text.cea.CeaDecoder (short name v1.i_2):
// b = availableOutputBuffers, the pool the released output buffers go back to.
package v1;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

import java.util.ArrayDeque;

public final class i_2 {
    public final ArrayDeque<SubtitleOutputBuffer> b = new ArrayDeque<>();
}
