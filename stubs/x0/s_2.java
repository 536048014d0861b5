// Alias of androidx.media3.extractor.FlacStreamMetadata (short name x0.s_2): e = sampleRate,
// j = totalSamples, read from the real metadata.
package x0;

import androidx.media3.extractor.FlacStreamMetadata;

public final class s_2 {
    public final FlacStreamMetadata metadata;
    public final int e;
    public final long j;

    public s_2(FlacStreamMetadata metadata) {
        this.metadata = metadata;
        this.e = metadata.sampleRate;
        this.j = metadata.totalSamples;
    }
}
