package app.task;

import app.ui2.AppUpdateInfo;
import app.ui2.UpdateCard;

/**
 * Runnable lambda group. Kind 4 tries the optional update card again (UpdateCard.showOptional with
 * the next attempt number) after a licence panel kept it back.
 */
public final class RetryShowOptional implements Runnable {
    public final UpdateCard card;
    public final AppUpdateInfo info;
    public final int attempt;
    public final int kind;

    public RetryShowOptional(UpdateCard card, AppUpdateInfo info, int attempt, int kind) {
        this.card = card;
        this.info = info;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                this.card.showOptional(this.info, this.attempt + 1);
                return;
        }
    }
}
