// Alias of androidx.media3.extractor.CeaUtil (short name x0.b_2): c = consume, d = consumeCcData.
package x0;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.CeaUtil;
import androidx.media3.extractor.TrackOutput;

public final class b_2 {
    private b_2() {
    }

    public static void c(long presentationTimeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        CeaUtil.consume(presentationTimeUs, seiBuffer, outputs);
    }

    public static void d(long presentationTimeUs, ParsableByteArray ccDataBuffer, TrackOutput[] outputs) {
        CeaUtil.consumeCcData(presentationTimeUs, ccDataBuffer, outputs);
    }
}
