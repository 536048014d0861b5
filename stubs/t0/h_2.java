// Stand-in for androidx.media3.exoplayer.trackselection.DefaultTrackSelector.ImageTrackInfo (package-private
// in media3; short name t0.h_2): one image track of a group with the selection parameters and its
// renderer support flags, (rendererIndex, trackGroup, trackIndex, parameters, formatSupport).
package t0;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class h_2 {
    public final int rendererIndex;
    public final TrackGroup trackGroup;
    public final int trackIndex;
    public final Format format;
    public final DefaultTrackSelector.Parameters parameters;
    public final int formatSupport;

    public h_2(int rendererIndex, TrackGroup trackGroup, int trackIndex, DefaultTrackSelector.Parameters parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.format = trackGroup.getFormat(trackIndex);
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
