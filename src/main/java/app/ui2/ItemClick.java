package app.ui2;

import com.evvirix.tv.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click on a card of the channel grid: a movie opens its detail screen, a series its episodes,
 * anything else plays at once.
 */
public final class ItemClick implements Function1 {
    public final MainActivity activity;

    public ItemClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item) {
        Channel channel = (Channel) item;
        MainActivity activity = this.activity;
        activity.currentChannel = channel;
        switch (channel.kind) {
            case "movies":
                activity.openMovie(channel);
                break;
            case "series":
                activity.openSeries(channel);
                break;
            default:
                activity.playChannel(channel);
                break;
        }
        return Unit.INSTANCE;
    }
}
