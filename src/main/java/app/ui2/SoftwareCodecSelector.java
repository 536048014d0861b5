package app.ui2;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Codec choice with the "force_sw_decoder" setting on: video is decoded only by software
 * decoders (when the device has one for the format); audio keeps the default choice.
 */
public final class SoftwareCodecSelector implements MediaCodecSelector {
    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> all = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        if (!MimeTypes.isVideo(mimeType)) {
            return all;
        }
        ArrayList<MediaCodecInfo> software = new ArrayList<>();
        for (MediaCodecInfo info : all) {
            if (info.softwareOnly) {
                software.add(info);
            }
        }
        return software.isEmpty() ? all : software;
    }
}
