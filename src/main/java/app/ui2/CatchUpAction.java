package app.ui2;

import com.evvirix.tv.CatchUpActivity;

public final class CatchUpAction implements q4.a_2 {
    public final int actionId;

    public final CatchUpActivity activity;

    public CatchUpAction(CatchUpActivity catchUpActivity, int actionId) {
        this.actionId = actionId;
        this.activity = catchUpActivity;
    }

    @Override // q4.a_2
    public final Object b() {
        d4.i_2 unit = d4.i_2.a;
        switch (this.actionId) {
            case 0: {
                Playlist playlist = CatchUpActivity.pendingSource;
                this.activity.runOnUiThread(new CatchUpFocusRunnable(this.activity, 1));
                return unit;
            }
            default: {
                Playlist playlist = CatchUpActivity.pendingSource;
                this.activity.finish();
                return unit;
            }
        }
    }
}
