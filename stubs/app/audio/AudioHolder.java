// Stand-in for the private static of media3's androidx.media3.common.audio.AudioManagerCompat (short name
// app.audio.AudioHolder): audioManager = the AudioManager looked up once on a background thread.
package app.audio;

import android.media.AudioManager;

public final class AudioHolder {
    public static AudioManager audioManager;

    private AudioHolder() {
    }
}
