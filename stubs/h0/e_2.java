// Stand-in for the SntpClient.InitializationCallback that media3's DashMediaSource hands to SntpClient
// (short name h0.e_2; the real one is a private lambda): i = the media source it reports to, whose
// x(error) is onUtcTimestampResolutionError; b() = onInitialized.
package h0;

import androidx.media3.exoplayer.util.SntpClient;

import java.io.IOException;

public final class e_2 implements SntpClient.InitializationCallback {
    /** The side that gets the result (DashMediaSource in the library). */
    public interface Target {
        void x(IOException error);

        void onInitialized();
    }

    public final Target i;

    public e_2(Target i) {
        this.i = i;
    }

    public void b() {
        i.onInitialized();
    }

    @Override
    public void onInitialized() {
        b();
    }

    @Override
    public void onInitializationFailed(IOException error) {
        i.x(error);
    }
}
