/*
 * Invoked as a Kotlin no-argument function, it forces one track of a captured track group onto the
 * player and then reopens the activity's track menu. Every input is fixed at construction, and
 * mode 3 also sets the activity's autoplayPending flag.
 */
package app.ui2;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.evvirix.tv.PlayerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class TrackOverrideTask implements Function0
{
  public final int mode;
  public final PlayerActivity activity;
  public final Tracks.Group source;
  public final int trackIndex;
  public final ExoPlayer player;

  public TrackOverrideTask(int mode, PlayerActivity activity, Tracks.Group source, int trackIndex, ExoPlayer player)
  {
    this.mode = mode;
    this.activity = activity;
    this.source = source;
    this.trackIndex = trackIndex;
    this.player = player;
  }

  @Override
  public final Object invoke()
  {
    int mode = this.mode;
    PlayerActivity activity = this.activity;
    // The flag is set before the new parameters are applied, so it already holds when the player
    // receives them.
    if (mode == 3)
    {
      activity.autoplayPending = true;
    }
    // trackIndex must be a valid index within the group's media track group.
    TrackSelectionOverride override = new TrackSelectionOverride(this.source.getMediaTrackGroup(), this.trackIndex);
    // The cast requires the player's current parameters to be DefaultTrackSelector.Parameters; any
    // other type throws ClassCastException.
    DefaultTrackSelector.Parameters params = (DefaultTrackSelector.Parameters) this.player.getTrackSelectionParameters();
    t0.j_2 builder = new t0.j_2(params);
    builder.e(override);
    builder.i(mode, false);
    this.player.setTrackSelectionParameters(builder.a());
    activity.showTrackMenu();
    // Unit is returned to satisfy the Function0 contract.
    return Unit.INSTANCE;
  }
}
