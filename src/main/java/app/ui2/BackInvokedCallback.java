/*
 * Adapts the platform back-invoked callback to one of three activities, with kind choosing which
 * back handler is called.
 */
package app.ui2;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.PlayerActivity;

public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Activity activity;

    public BackInvokedCallback(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        int kind = this.kind;
        Activity activity = this.activity;
        // Kind 0 expects a LibVlcFallbackActivity, kind 1 a MainActivity and any other value a
        // PlayerActivity; a mismatched activity fails with ClassCastException.
        switch (kind) {
            case 0:
                ((LibVlcFallbackActivity) activity).exitPlayer();
                return;
            case 1:
                ((MainActivity) activity).handleBack();
                return;
            default:
                ((PlayerActivity) activity).handleBack();
                return;
        }
    }
}
