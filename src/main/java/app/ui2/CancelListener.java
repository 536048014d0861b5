/*
 * Resumes playback when a dialog is cancelled. When kind is 0, the activity is cast to
 * LibVlcFallbackActivity and startPlayback gets the stored channel; any other kind casts it to
 * PlayerActivity and calls loadSource.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.PlayerActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Activity activity;
    public final Channel item;

    public CancelListener(Activity activity, Channel item, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onCancel(DialogInterface iface) {
        // kind must agree with the activity's actual class, otherwise the cast throws
        // ClassCastException.
        switch (kind) {
            case 0:
                LibVlcFallbackActivity libVlcFallbackActivity = (LibVlcFallbackActivity) activity;
                libVlcFallbackActivity.startPlayback(item);
                break;
            default:
                PlayerActivity playerActivity = (PlayerActivity) activity;
                playerActivity.loadSource(item);
        }
    }
}
