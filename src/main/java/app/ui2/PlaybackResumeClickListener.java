/*
 * Dialog button handler that resumes a channel from a saved position in one of two player
 * activities, chosen by kind. The position is stored on the activity before that activity's start
 * method is called, so it is already in place when that method runs.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.PlayerActivity;

public final class PlaybackResumeClickListener implements DialogInterface.OnClickListener {
    public PlaybackResumeClickListener(Activity activity, long position, Channel channel, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
        this.channel = channel;
    }

    public final int kind;
    public final Activity activity;
    public final Channel channel;
    public final long position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 expects a LibVlcFallbackActivity and any other value a PlayerActivity. A
        // mismatched activity throws ClassCastException.
        switch (kind) {
            case 0:
                ((LibVlcFallbackActivity) activity).resumeTime = position;
                ((LibVlcFallbackActivity) activity).startPlayback(channel);
                break;
            default:
                ((PlayerActivity) activity).pendingSeekMs = position;
                ((PlayerActivity) activity).loadSource(channel);
                break;
        }
    }
}
