package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

import q4.a_2;

public final class PlayerRestartTask implements a_2
{
  public final int mode;
  public final PlayerActivity activity;
  public final x.y0_2 source;
  public final int trackIndex;
  public final ExoPlayer player;

  public PlayerRestartTask(int mode, PlayerActivity activity, x.y0_2 source, int trackIndex, ExoPlayer player)
  {
    this.mode = mode;
    this.activity = activity;
    this.source = source;
    this.trackIndex = trackIndex;
    this.player = player;
  }

  @Override
  public final Object b()
  {
    int mode = this.mode;
    PlayerActivity activity = this.activity;
    if (mode == 3)
    {
      activity.autoplayPending = true;
    }
    else
    {
      ArrayList seekSteps = PlayerActivity.seekStepsMs;
    }
    x.u0_2 override = new x.u0_2(this.source.b, this.trackIndex);
    e0.f0_2 impl = (e0.f0_2) this.player;
    t0.k_2 params = (t0.k_2) impl.H();
    t0.j_2 builder = new t0.j_2(params);
    builder.e(override);
    builder.i(mode, false);
    impl.W(builder.a());
    activity.showTrackMenu();
    return d4.i_2.a;
  }
}
