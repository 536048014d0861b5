// Stand-in for media3's androidx.media3.exoplayer.hls.HlsMediaSource (media3-exoplayer-hls is not served
// here). DefaultMediaSourceFactory loads HlsMediaSource.Factory by reflection for .m3u8 URLs and
// APPLICATION_M3U8 items: it makes the Factory with the DataSource.Factory, hands on a DRM provider or a
// load-error policy when it has one, and calls createMediaSource. The playlist is read through the given
// DataSource (a master playlist's first variant in its place) and its MPEG-TS segments are read in order
// as one TS stream by media3's ProgressiveMediaSource; a playlist without #EXT-X-ENDLIST is reloaded
// every half target duration and the stream goes on with the segments not yet read. No encryption, no
// alternate renditions. This class is that stream, a DataSource.
package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.UriUtil;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;

public final class HlsMediaSource implements DataSource {

    public static final class Factory implements MediaSource.Factory {
        private final ProgressiveMediaSource.Factory progressive;

        public Factory(DataSource.Factory dataSourceFactory) {
            progressive = new ProgressiveMediaSource.Factory(() -> new HlsMediaSource(dataSourceFactory.createDataSource()));
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            progressive.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            progressive.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[] {C.CONTENT_TYPE_HLS};
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return progressive.createMediaSource(mediaItem);
        }
    }

    private final DataSource upstream;
    private final ArrayDeque<Uri> segments = new ArrayDeque<>();
    private Uri playlist;
    /** Media sequence number of the last segment queued. */
    private long queued;
    private long targetMs;
    private boolean ended;
    private boolean reading;

    private HlsMediaSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        playlist = dataSpec.uri;
        queued = -1;
        ended = false;
        segments.clear();
        load();
        return C.LENGTH_UNSET;
    }

    /** Reads the playlist and queues its segments not queued yet; a master playlist's first variant is read instead. */
    private void load() throws IOException {
        String text;
        upstream.open(new DataSpec(playlist));
        try {
            text = Util.fromUtf8Bytes(DataSourceUtil.readToEnd(upstream));
        } finally {
            upstream.close();
        }
        if (!text.startsWith("#EXTM3U")) {
            throw ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null);
        }
        boolean variant = false;
        long sequence = 0;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetMs = Long.parseLong(line.substring(22).trim()) * 1000;
            } else if (line.equals("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Uri uri = UriUtil.resolveToUri(playlist.toString(), line);
                if (variant) {
                    playlist = uri;
                    load();
                    return;
                }
                if (sequence > queued) {
                    segments.add(uri);
                    queued = sequence;
                }
                sequence++;
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        while (true) {
            if (reading) {
                int read = upstream.read(buffer, offset, length);
                if (read != C.RESULT_END_OF_INPUT) {
                    return read;
                }
                reading = false;
                upstream.close();
            }
            if (!segments.isEmpty()) {
                upstream.open(new DataSpec(segments.poll()));
                reading = true;
            } else if (ended) {
                return C.RESULT_END_OF_INPUT;
            } else {
                try {
                    Thread.sleep(targetMs / 2);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                load();
            }
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public Uri getUri() {
        return playlist;
    }

    @Override
    public void close() throws IOException {
        if (reading) {
            reading = false;
            upstream.close();
        }
    }
}
