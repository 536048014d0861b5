package app.jobs;

import app.ui2.MainActivityAction;
import app.ui2.ShortCodeTask;
import app.ui2.TokenRefresher;

/**
 * Runnable lambda group. Kind 1 is TokenRefresher.timeoutTask: while the short-code refresh is
 * scheduled it fetches the next pairing code on TokenRefresher.executor (ShortCodeTask 0 with the
 * registered callback); DispatchTask kind 23 posts it again for the next round.
 */
public final class ProgressRunnable implements Runnable {
    public final int kind;

    public ProgressRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                MainActivityAction callback = TokenRefresher.callback;
                if (!TokenRefresher.scheduled || callback == null) {
                    return;
                }
                TokenRefresher.executor.execute(new ShortCodeTask(0, callback));
                return;
            }
        }
    }
}
