// Stand-in for LibVLC's org.videolan.libvlc.Media (no native engine here): takes the URI and its options, opens the
// stream the way VLC would (user agent and referrer from the options) and reads the tracks of a TS or MP4 stream.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    public final LibVLC libVlc;
    public final Uri uri;
    public final ArrayList<String> options = new ArrayList<>();
    public final List<Track> tracks = new ArrayList<>();
    /** Duration in ms when the container tells it, else 0 (live or unknown). */
    public volatile long durationMs;
    public boolean hwDecoder = true;

    public Media(LibVLC libVlc, Uri uri) {
        this.libVlc = libVlc;
        this.uri = uri;
    }

    /**
     * Only stores the string: just http-user-agent and http-referrer have any effect, and only
     * through open(), whereas LibVLC hands every option to its native media.
     */
    @Override
    public void addOption(String option) {
        options.add(option);
    }

    /**
     * Only records enabled: force is ignored and no ":codec=" option is added, unlike LibVLC,
     * which picks a decoder list from both arguments and adds it as a media option.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoder = enabled;
    }

    @Override
    public int getTrackCount() {
        synchronized (tracks) {
            return tracks.size();
        }
    }

    @Override
    public Track getTrack(int index) {
        synchronized (tracks) {
            return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
        }
    }

    /**
     * Does nothing here, unlike LibVLC, where release drops a reference and frees the native media
     * once none is left.
     */
    @Override
    public void release() {
    }

    /** A ":name=value" media option, else the LibVLC "--name=value" option, else null. */
    public String option(String name) {
        for (String option : options) {
            if (option.startsWith(":" + name + "=")) {
                return option.substring(name.length() + 2);
            }
        }
        return libVlc == null ? null : libVlc.option(name);
    }

    /** Opens the stream; an HTTP status of 400 or more is an IOException, as VLC's access module fails. */
    public InputStream open() throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(new File(uri.getPath()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        String agent = option("http-user-agent");
        if (agent != null) {
            connection.setRequestProperty("User-Agent", agent);
        }
        String referrer = option("http-referrer");
        if (referrer != null) {
            connection.setRequestProperty("Referer", referrer);
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        return connection.getInputStream();
    }

    /** Reads the tracks from the first bytes of the stream (TS program map or MP4 movie box). */
    public void probe(byte[] head, int length) {
        ArrayList<Track> found = new ArrayList<>();
        // Recognises only MPEG-TS (a 188-byte packet starting with the 0x47 sync byte) and MP4 box
        // layouts; any other container leaves the track list empty, whereas VLC's demuxers read
        // many more formats.
        if (length >= 188 && head[0] == 0x47) {
            probeTs(head, length, found);
        } else if (length >= 8) {
            probeMp4(head, 0, length, found, new int[1]);
        }
        synchronized (tracks) {
            tracks.clear();
            tracks.addAll(found);
        }
    }

    private void probeTs(byte[] b, int length, List<Track> out) {
        int pmtPid = -1;
        // Stops once one program map has yielded tracks, and reads only the part of a section that
        // fits in its packet, whereas VLC's TS demuxer follows every program and joins sections
        // across packets.
        for (int p = 0; p + 188 <= length && out.isEmpty(); p += 188) {
            if (b[p] != 0x47) {
                return;
            }
            int pid = ((b[p + 1] & 0x1F) << 8) | (b[p + 2] & 0xFF);
            boolean start = (b[p + 1] & 0x40) != 0;
            int afc = (b[p + 3] >> 4) & 3;
            int i = p + 4 + (afc >= 2 ? 1 + (b[p + 4] & 0xFF) : 0);
            if (!start || i >= p + 188) {
                continue;
            }
            i += 1 + (b[i] & 0xFF);
            if (pid == 0 && i + 12 <= p + 188) {
                pmtPid = ((b[i + 10] & 0x1F) << 8) | (b[i + 11] & 0xFF);
            } else if (pid == pmtPid && i + 12 <= p + 188) {
                int sectionEnd = Math.min(p + 188, i + 3 + (((b[i + 1] & 0x0F) << 8) | (b[i + 2] & 0xFF)) - 4);
                int j = i + 12 + (((b[i + 10] & 0x0F) << 8) | (b[i + 11] & 0xFF));
                int id = 0;
                while (j + 5 <= sectionEnd) {
                    int type = b[j] & 0xFF;
                    int esPid = ((b[j + 1] & 0x1F) << 8) | (b[j + 2] & 0xFF);
                    switch (type) {
                        case 0x01: case 0x02: out.add(new VideoTrack("mp2v", esPid, 0, 0, 0, 0, 0)); break;
                        case 0x1B: out.add(new VideoTrack("h264", esPid, 0, 0, 0, 0, 0)); break;
                        case 0x24: out.add(new VideoTrack("hevc", esPid, 0, 0, 0, 0, 0)); break;
                        case 0x03: case 0x04: out.add(new AudioTrack("mpga", esPid, 0, null, 0, 0)); break;
                        case 0x0F: case 0x11: out.add(new AudioTrack("mp4a", esPid, 0, null, 0, 0)); break;
                        case 0x81: out.add(new AudioTrack("a52", esPid, 0, null, 0, 0)); break;
                        case 0x87: out.add(new AudioTrack("eac3", esPid, 0, null, 0, 0)); break;
                        default: break;
                    }
                    id++;
                    j += 5 + (((b[j + 3] & 0x0F) << 8) | (b[j + 4] & 0xFF));
                }
            }
        }
    }

    /** The handler type (vide, soun, ...) of the MP4 track being walked. */
    private String handler;

    /** Walks MP4 boxes: tkhd gives the size, mdhd the duration, hdlr the kind, stsd the codec. */
    private void probeMp4(byte[] b, int from, int to, List<Track> out, int[] state) {
        int p = from;
        int width, height, rate = 0, channels = 0;
        String codec;
        while (p + 8 <= to) {
            long size = readInt(b, p) & 0xFFFFFFFFL;
            String type = new String(b, p + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && p + 16 <= to) {
                size = ((long) readInt(b, p + 8) << 32) | (readInt(b, p + 12) & 0xFFFFFFFFL);
                header = 16;
            } else if (size == 0) {
                size = to - p;
            }
            if (size < header) {
                return;
            }
            int end = (int) Math.min(to, p + size);
            int body = p + header;
            switch (type) {
                case "moov": case "trak": case "mdia": case "minf": case "stbl":
                    probeMp4(b, body, end, out, state);
                    break;
                case "tkhd":
                    if (end - body >= 84) {
                        int off = b[body] == 1 ? body + 88 : body + 76;
                        if (off + 8 <= end) {
                            width = readInt(b, off) >>> 16;
                            height = readInt(b, off + 4) >>> 16;
                            state[0] = (width << 16) | height;
                        }
                    }
                    break;
                case "mdhd":
                    if (end - body >= 24) {
                        boolean v1 = b[body] == 1;
                        long scale = readInt(b, body + (v1 ? 20 : 12)) & 0xFFFFFFFFL;
                        long duration = v1 ? (((long) readInt(b, body + 24) << 32) | (readInt(b, body + 28) & 0xFFFFFFFFL)) : readInt(b, body + 16) & 0xFFFFFFFFL;
                        if (scale > 0) {
                            durationMs = Math.max(durationMs, duration * 1000 / scale);
                        }
                    }
                    break;
                case "hdlr":
                    if (end - body >= 12) {
                        handler = new String(b, body + 8, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
                    }
                    break;
                case "stsd":
                    if (end - body >= 16) {
                        codec = new String(b, body + 12, 4, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
                        if ("soun".equals(handler) && end - body >= 16 + 28) {
                            channels = ((b[body + 8 + 24] & 0xFF) << 8) | (b[body + 8 + 25] & 0xFF);
                            rate = readInt(b, body + 8 + 32) >>> 16;
                        }
                        if ("vide".equals(handler)) {
                            out.add(new VideoTrack(codec, out.size(), 0, state[0] >>> 16, state[0] & 0xFFFF, 0, 0));
                        } else if ("soun".equals(handler)) {
                            out.add(new AudioTrack(codec, out.size(), 0, null, channels, rate));
                        } else if ("sbtl".equals(handler) || "subt".equals(handler) || "text".equals(handler)) {
                            out.add(new SubtitleTrack(codec, out.size(), null));
                        }
                    }
                    break;
                default:
                    break;
            }
            p = end;
            if (p >= to) {
                return;
            }
        }
    }

    private static int readInt(byte[] b, int p) {
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    /** Fills head with up to its length in bytes. */
    public static int readHead(InputStream in, byte[] head) throws IOException {
        int n = 0;
        while (n < head.length) {
            int r = in.read(head, n, head.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }
}
