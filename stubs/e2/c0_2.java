// Stand-in for the private state of media3's SEI reader (androidx.media3.extractor.ts.SeiReader; short
// name e2.c0_2): c = outputs, the track outputs the caption data goes to.
package e2;

import androidx.media3.extractor.TrackOutput;

public final class c0_2 {
    public final TrackOutput[] c;

    public c0_2(TrackOutput[] outputs) {
        this.c = outputs;
    }
}
