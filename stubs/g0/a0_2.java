// Alias of androidx.media3.exoplayer.audio.AudioRendererEventListener (short name g0.a0_2).
package g0;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public interface a0_2 extends AudioRendererEventListener {
}
