package app.handlers;

import app.ui2.UpdateCard;

/**
 * Runnable lambda group carrying an int. Kind 4 shows the update download's progress (percent, or
 * -1 while the size is unknown) on the update card.
 */
public final class IntRunnable implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public IntRunnable(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                UpdateCard card = (UpdateCard) this.target;
                // Only while the download runs: a late post must not overwrite the installer's text.
                if (!card.downloadStarted) {
                    return;
                }
                card.setStatus(this.value >= 0 ? "Downloading update… " + this.value + "%" : "Downloading update…");
                return;
            }
        }
    }
}
