package app.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    public final int mode;

    public BackKeyListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // consumes only the release of the Back key
        switch (this.mode) {
            case 0:
                // Both modes behave alike, and the key-down returns false so it reaches other
                // handlers.
                return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
            default:
                return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
        }
    }
}
