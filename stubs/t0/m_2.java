// Stand-in for androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory (short name
// t0.m_2; DefaultTrackSelector.TrackInfo is private in media3): makes the track infos of one track group
// for a renderer, from the group and the renderer's format support flags.
package t0;

import androidx.media3.common.TrackGroup;

import java.util.List;

public interface m_2 {
    List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
}
