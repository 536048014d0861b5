// Alias of androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder (short name
// t0.j_2), made from the current parameters (buildUpon): e = setOverrideForType, i = setTrackTypeDisabled,
// a = build.
package t0;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class j_2 {
    public final DefaultTrackSelector.Parameters.Builder builder;

    public j_2(DefaultTrackSelector.Parameters parameters) {
        this.builder = parameters.buildUpon();
    }

    public j_2 e(TrackSelectionOverride override) {
        builder.setOverrideForType(override);
        return this;
    }

    public j_2 i(int trackType, boolean disabled) {
        builder.setTrackTypeDisabled(trackType, disabled);
        return this;
    }

    public DefaultTrackSelector.Parameters a() {
        return builder.build();
    }
}
