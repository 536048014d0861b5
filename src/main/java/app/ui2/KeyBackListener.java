/*
 * Key listener that reacts only to the back key being released, either for an announcement popup
 * (mode 0) or for an update card (any other mode). owner and payload are cast to the types the
 * mode expects, so a mismatched pair throws ClassCastException on the first key event.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class KeyBackListener implements View.OnKeyListener {
    public final int mode;

    public final Object owner;

    public final Object payload;

    public KeyBackListener(Object owner, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0:
                AnnouncementPopup announcementPopup = (AnnouncementPopup) this.owner;
                ServerMessage serverMessage = (ServerMessage) this.payload;
                // Back key released
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    // Other keys and the key-down half return false, leaving the view's default
                    // handling in place; acting on ACTION_UP means one press triggers once.
                    return false;
                }
                announcementPopup.handleMessage(serverMessage);
                return true;
            default:
                UpdateCard updateCard = (UpdateCard) this.owner;
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) this.payload;
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // Saves the payload's latestCode and then hides the optional card; returning true
                // consumes the event.
                updateCard.saveDismissedCode(appUpdateInfo.latestCode);
                updateCard.hideOptional();
                return true;
        }
    }
}
