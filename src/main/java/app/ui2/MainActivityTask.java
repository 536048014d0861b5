/*
 * Zero-argument callback that opens one channel on the main activity and returns Unit.
 */
package app.ui2;

import com.evvirix.tv.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The action number is set once at construction and picks the call. 0 opens the channel as a
 * series, 1 plays it directly, and any other value opens it as a movie.
 */
public final class MainActivityTask implements Function0 {
    public final int action;
    public final MainActivity activity;
    public final Channel channel;

    public MainActivityTask(MainActivity activity, Channel channel, int action) {
        this.action = action;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public Object invoke() {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        Channel chan = this.channel;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.openSeries(chan);
                return unit;
            case 1:
                activity.playChannel(chan);
                return unit;
            default:
                activity.openMovie(chan);
                return unit;
        }
    }
}
