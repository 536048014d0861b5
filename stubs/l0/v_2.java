// Stand-in for media3's androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker.PlaylistResetException
// (short name l0.v_2; media3-exoplayer-hls is not served here): the error an HLS playlist tracker raises
// when a live playlist starts over. PlaybackListener also matches it by its simple name.
package l0;

import java.io.IOException;

public final class v_2 extends IOException {
    public final android.net.Uri url;

    public v_2(android.net.Uri url) {
        super("PlaylistResetException: " + url);
        this.url = url;
    }
}
