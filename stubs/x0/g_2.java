// Stand-in for androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter (short name x0.g_2; a
// protected interface in media3, so code outside its package can't name it): converts a seek time in
// microseconds to the target timestamp the binary search looks for.
package x0;

public interface g_2 {
    long timeUsToTargetTime(long timeUs);
}
