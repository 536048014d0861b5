// Alias of androidx.media3.exoplayer.audio.AudioSink.Listener (short name a0.v_2).
package a0;

import androidx.media3.exoplayer.audio.AudioSink;

public interface v_2 extends AudioSink.Listener {
}
