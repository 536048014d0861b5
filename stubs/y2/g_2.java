// Alias of androidx.media3.extractor.text.CueEncoder (short name y2.g_2): H(cues, durationUs) = encode.
package y2;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.CueEncoder;

import java.util.List;

public final class g_2 {
    private g_2() {
    }

    public static byte[] H(List<Cue> cues, long durationUs) {
        return new CueEncoder().encode(cues, durationUs);
    }
}
