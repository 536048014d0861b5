package app.ui2;

import com.evvirix.tv.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions run once the parental PIN was entered, picked by kind. Kind 2: Settings › Parental was
 * unlocked, so its rows are drawn again with every option.
 */
public final class ParentalAction implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public ParentalAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
                this.activity.refreshAndRestoreFocus();
                return Unit.INSTANCE;
        }
    }
}
