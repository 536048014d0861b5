// Stand-in for the private state of androidx.media3.extractor.text.SubtitleExtractor (short name u1.h_2):
// c = samples, j = seekTimeUs (C.TIME_UNSET when none), g(sample) = writeToOutput: the sample goes to the
// track output as one keyframe.
package u1;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    public final List<g_2> c = new ArrayList<>();
    public long j = C.TIME_UNSET;
    public final TrackOutput trackOutput;

    public h_2(TrackOutput trackOutput) {
        this.trackOutput = trackOutput;
    }

    public void g(g_2 sample) {
        int size = sample.data.length;
        trackOutput.sampleData(new ParsableByteArray(sample.data), size);
        trackOutput.sampleMetadata(sample.timeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
    }
}
