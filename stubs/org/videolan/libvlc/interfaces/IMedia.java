// Stand-in for LibVLC's org.videolan.libvlc.interfaces.IMedia (no native engine here): a media and the tracks found in it.
package org.videolan.libvlc.interfaces;

public interface IMedia {
    int getTrackCount();

    Track getTrack(int index);

    void addOption(String option);

    void release();

    abstract class Track {
        public static final int Audio = 0;
        public static final int Video = 1;
        public static final int Text = 2;
        public final int type;
        public final String codec;
        public final int id;
        public final int bitrate;
        public final String language;

        protected Track(int type, String codec, int id, int bitrate, String language) {
            this.type = type;
            this.codec = codec;
            this.id = id;
            this.bitrate = bitrate;
            this.language = language;
        }
    }

    class VideoTrack extends Track {
        public final int width;
        public final int height;
        public final int frameRateNum;
        public final int frameRateDen;

        public VideoTrack(String codec, int id, int bitrate, int width, int height, int frameRateNum, int frameRateDen) {
            // Video tracks always get a null language in this stub, unlike LibVLC, whose video
            // tracks carry the language the native track reports.
            super(Video, codec, id, bitrate, null);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
            this.frameRateDen = frameRateDen;
        }
    }

    class AudioTrack extends Track {
        public final int channels;
        public final int rate;

        public AudioTrack(String codec, int id, int bitrate, String language, int channels, int rate) {
            super(Audio, codec, id, bitrate, language);
            this.channels = channels;
            this.rate = rate;
        }
    }

    class SubtitleTrack extends Track {
        public SubtitleTrack(String codec, int id, String language) {
            super(Text, codec, id, 0, language);
        }
    }
}
