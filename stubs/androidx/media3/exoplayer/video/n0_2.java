// Alias of androidx.media3.exoplayer.video.VideoRendererEventListener (same-package short name n0_2).
package androidx.media3.exoplayer.video;

public interface n0_2 extends VideoRendererEventListener {
}
