package app.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui2.UpdateCard;

/**
 * Runnable lambda group. Kind 21 gives focus to a view once it is laid out (the licence panel's
 * "Re-check license" button); kind 26 reports a failed update download on the update card.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 21:
                ((View) this.target).requestFocus();
                return;
            default: {
                // Like a finished download (DispatchTask 26) it frees the card for another try and
                // takes the download overlay down; a required card's status line says what happened.
                UpdateCard card = (UpdateCard) this.target;
                card.downloadStarted = false;
                View overlay = card.downloadOverlay;
                if (overlay != null && overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                card.downloadOverlay = null;
                card.downloadText = null;
                card.setStatus("Download failed — check your connection and try again.");
                Toast.makeText(card.activity, "The update download failed.", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
