// Alias of androidx.media3.extractor.text.SubtitleOutputBuffer (short name u1.j_2): an output buffer whose
// release hands it back to its owner.
package u1;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

public abstract class j_2 extends SubtitleOutputBuffer {
}
