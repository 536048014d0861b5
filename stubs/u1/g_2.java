// Stand-in for androidx.media3.extractor.text.SubtitleExtractor.Sample (private in media3; short name
// u1.g_2): one encoded cue sample, (timeUs, data).
package u1;

public final class g_2 implements Comparable<g_2> {
    public final long timeUs;
    public final byte[] data;

    public g_2(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }

    @Override
    public int compareTo(g_2 other) {
        return Long.compare(timeUs, other.timeUs);
    }
}
