package app.callbacks;

import app.catalog.CategoryCount;
import app.ui2.SpeedTestResult;

import com.evvirix.tv.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Lambda group, picked by kind. Kind 8 opens a locked category once its parental PIN was
 * entered (first the MainActivity, second the CategoryCount). Kinds 13 and 14 hand a finished speed test to the screen's callback
 * on the main thread: 13 its result, 14 the error text (SpeedTestTask).
 */
public final class BoundCallback implements Function0 {
    public final Object first;
    public final Object second;
    public final int kind;

    public BoundCallback(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 8:
                ((MainActivity) this.first).selectGroup(((CategoryCount) this.second).categoryName);
                return Unit.INSTANCE;
            case 13:
                ((Function1) this.first).invoke((SpeedTestResult) this.second);
                return Unit.INSTANCE;
            default:
                ((Function1) this.first).invoke((String) this.second);
                return Unit.INSTANCE;
        }
    }
}
