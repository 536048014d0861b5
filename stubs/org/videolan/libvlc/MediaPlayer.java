// Stand-in for LibVLC's org.videolan.libvlc.MediaPlayer (its native engine cannot load in this JVM). It plays nothing on
// screen: it opens the media's stream, reports Opening/Buffering/Playing, the tracks it found, time and the end (or an
// error) to its EventListener on the main looper, and keeps the selected audio/subtitle track, aspect and scale.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.InputStream;
import java.util.ArrayList;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {
    public final LibVLC libVlc;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final VideoOutput vout = new VideoOutput();
    public Media media;
    public EventListener listener;
    public volatile boolean playing;
    public volatile boolean released;
    public volatile int session;
    public long timeBaseMs;
    public long playingSinceMs = -1L;
    public long seekMs = -1L;
    public int audioTrack = -1;
    public int spuTrack = -1;
    public boolean videoTrackEnabled = true;
    public String aspectRatio;
    public float scale;

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(IMedia media) {
        stop();
        this.media = (Media) media;
        timeBaseMs = 0L;
    }

    public IMedia getMedia() {
        return media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        Media m = media;
        if (m == null || released || playing) {
            return;
        }
        playing = true;
        playingSinceMs = SystemClock.elapsedRealtime();
        final int id = ++session;
        if (seekMs >= 0) {
            timeBaseMs = seekMs;
            seekMs = -1L;
        }
        post(id, Event.Opening, 0f);
        Thread reader = new Thread(() -> readStream(m, id), "vlc-stand-in");
        reader.setDaemon(true);
        reader.start();
    }

    /** The worker: open, read the head for the tracks, then consume the stream until its end or stop(). */
    private void readStream(Media m, int id) {
        try (InputStream in = m.open()) {
            byte[] head = new byte[512 * 1024];
            int n = Media.readHead(in, head);
            if (n <= 0) {
                throw new java.io.IOException("empty stream");
            }
            m.probe(head, n);
            if (session != id) {
                return;
            }
            post(id, Event.Buffering, 100f);
            post(id, Event.ESAdded, 0f);
            post(id, Event.Playing, 0f);
            byte[] buffer = new byte[64 * 1024];
            while (session == id && in.read(buffer) >= 0) {
                // consumed like a renderer would, nothing is drawn
            }
            if (session != id) {
                return;
            }
            // A title with a known length plays to its end; otherwise the end of the stream is the end.
            long remaining = m.durationMs - getTime();
            while (session == id && remaining > 0) {
                Thread.sleep(Math.min(remaining, 250L));
                remaining = playing ? m.durationMs - getTime() : remaining;
            }
            if (session == id) {
                synchronized (this) {
                    timeBaseMs = getTime();
                    playing = false;
                }
                post(id, Event.EndReached, 0f);
            }
        } catch (Exception e) {
            if (session == id) {
                playing = false;
                post(id, Event.EncounteredError, 0f);
            }
        }
    }

    private void post(int id, int type, float buffering) {
        mainHandler.post(() -> {
            EventListener l = listener;
            if (l != null && session == id && !released) {
                l.onEvent(new Event(type, buffering));
            }
        });
    }

    public synchronized void pause() {
        if (playing) {
            timeBaseMs = getTime();
            playing = false;
            post(session, Event.Paused, 0f);
        }
    }

    public synchronized void stop() {
        int id = session;
        session = id + 1;
        if (playing || media != null) {
            timeBaseMs = getTime();
        }
        playing = false;
        post(id + 1, Event.Stopped, 0f);
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized long getTime() {
        return playing ? timeBaseMs + (SystemClock.elapsedRealtime() - playingSinceMs) : timeBaseMs;
    }

    /**
     * This stub only moves the clock; the stream being read is not repositioned, whereas LibVLC
     * seeks the media to the given time.
     */
    public synchronized void setTime(long time) {
        timeBaseMs = Math.max(0L, time);
        playingSinceMs = SystemClock.elapsedRealtime();
    }

    public long getLength() {
        Media m = media;
        return m == null ? 0L : m.durationMs;
    }

    /**
     * Aspect ratio, scale and the video-track switch are only stored here and change nothing,
     * unlike LibVLC, which applies them to the video output.
     */
    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        videoTrackEnabled = enabled;
    }

    private TrackDescription[] describe(int type, String prefix) {
        Media m = media;
        ArrayList<TrackDescription> list = new ArrayList<>();
        if (m != null) {
            if (type == IMedia.Track.Text && m.getTrackCount() > 0) {
                list.add(new TrackDescription(-1, "Disable"));
            }
            for (int i = 0; i < m.getTrackCount(); i++) {
                IMedia.Track t = m.getTrack(i);
                if (t != null && t.type == type) {
                    list.add(new TrackDescription(t.id, t.language != null ? t.language : prefix + " " + (list.size() + 1) + " (" + t.codec + ")"));
                }
            }
        }
        return list.toArray(new TrackDescription[0]);
    }

    public TrackDescription[] getAudioTracks() {
        return describe(IMedia.Track.Audio, "Track");
    }

    public int getAudioTrack() {
        if (audioTrack == -1) {
            TrackDescription[] tracks = getAudioTracks();
            return tracks.length > 0 ? tracks[0].id : -1;
        }
        return audioTrack;
    }

    /**
     * This stub keeps any id, even one no track has, and always returns true; LibVLC returns
     * whether the native player took the track.
     */
    public boolean setAudioTrack(int index) {
        audioTrack = index;
        return true;
    }

    public TrackDescription[] getSpuTracks() {
        return describe(IMedia.Track.Text, "Subtitle");
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        /**
         * This stub never posts TimeChanged, unlike LibVLC, which sends it as playback time
         * advances, so time is known only through getTime().
         */
        public static final int TimeChanged = 267;
        public static final int ESAdded = 276;
        public final int type;
        private final float buffering;

        public Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The video output: it remembers the view and the window size and reports the video size to its listener. */
    public class VideoOutput implements IVLCVout {
        public SurfaceView view;
        public boolean attached;
        public int windowWidth;
        public int windowHeight;

        @Override
        public void setVideoView(SurfaceView view) {
            this.view = view;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener layoutListener) {
            attached = true;
            if (layoutListener == null) {
                return;
            }
            // The layout is reported once, a fixed second after attaching, with the visible size
            // equal to the video size and a 1:1 sample aspect; LibVLC reports it when the video
            // output starts and again whenever it changes.
            mainHandler.postDelayed(() -> {
                Media m = media;
                for (int i = 0; m != null && i < m.getTrackCount(); i++) {
                    IMedia.Track t = m.getTrack(i);
                    if (t instanceof IMedia.VideoTrack && attached) {
                        IMedia.VideoTrack v = (IMedia.VideoTrack) t;
                        layoutListener.onNewVideoLayout(this, v.width, v.height, v.width, v.height, 1, 1);
                        return;
                    }
                }
            }, 1000L);
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void setWindowSize(int width, int height) {
            windowWidth = width;
            windowHeight = height;
        }
    }
}
