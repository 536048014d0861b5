/*
 * Applies one of four playback settings on a PlayerActivity as a Kotlin no-argument callback, with
 * the branch chosen by variant. Variants 0 and 1 write the "force_sw_decoder" preference as false
 * and true, and variant 2 and every other value set InsecureTls off and on. Each branch acts only
 * when the enable flag has the value that branch expects. It then hides the track menu and reloads
 * the stream; otherwise it only shows the track menu again.
 */
package app.ui2;

import android.content.Context;

import com.evvirix.tv.PlayerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DecoderToggleTask implements Function0
{
  /**
   * Picks the branch in invoke: 0 and 1 for the decoder preference, 2 for switching InsecureTls
   * off, and any other value for switching it on.
   */
  public final int variant;
  /**
   * Read with opposite polarity by paired branches: variants 0 and 2 act when it is true, variant
   * 1 and the default act when it is false.
   */
  public final boolean enable;
  public final PlayerActivity activity;

  public DecoderToggleTask(boolean enable, PlayerActivity activity, int variant)
  {
    this.variant = variant;
    this.enable = enable;
    this.activity = activity;
  }

  @Override
  public final Object invoke()
  {
    // Example: variant 1 with enable false stores force_sw_decoder = true, hides the menu and
    // reloads; variant 1 with enable true only shows the track menu.
    switch (this.variant)
    {
      case 0:
      {
        boolean enable = this.enable;
        PlayerActivity activity = this.activity;
        if (enable)
        {
          // apply() updates the in-memory preference at once and writes to disk in the background,
          // so the new value is in place before the reload below starts.
          activity.getSharedPreferences("evvirix", Context.MODE_PRIVATE)
            .edit().putBoolean("force_sw_decoder", false).apply();
          activity.hideTrackMenu();
          activity.reloadStream();
        }
        else
        {
          activity.showTrackMenu();
        }
        // Every branch returns Unit.INSTANCE, because Kotlin callers expect a Function0 that
        // yields Unit.
        return Unit.INSTANCE;
      }
      case 1:
      {
        boolean enable = this.enable;
        PlayerActivity activity = this.activity;
        if (!enable)
        {
          activity.getSharedPreferences("evvirix", Context.MODE_PRIVATE)
            .edit().putBoolean("force_sw_decoder", true).apply();
          activity.hideTrackMenu();
          activity.reloadStream();
        }
        else
        {
          activity.showTrackMenu();
        }
        return Unit.INSTANCE;
      }
      case 2:
      {
        boolean enable = this.enable;
        PlayerActivity activity = this.activity;
        if (enable)
        {
          InsecureTls.setEnabled(activity, false);
          activity.hideTrackMenu();
          activity.reloadStream();
        }
        else
        {
          activity.showTrackMenu();
        }
        return Unit.INSTANCE;
      }
      default:
      {
        boolean enable = this.enable;
        PlayerActivity activity = this.activity;
        if (!enable)
        {
          InsecureTls.setEnabled(activity, true);
          activity.hideTrackMenu();
          activity.reloadStream();
        }
        else
        {
          activity.showTrackMenu();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
