/*
 * Lets a playlist sync be queued or passed as a callback. All arguments are captured at
 * construction and forwarded unchanged at call time. The list is held by reference, so changes
 * made to it before invoke are seen by the sync.
 */
package app.ui2;

import com.evvirix.tv.MainActivity;

import java.util.List;
import kotlin.Unit;

/**
 * Deferred call to syncPlaylists with the captured list and flags. invoke() always returns Unit.INSTANCE.
 */
public final class MainRefreshTask implements kotlin.jvm.functions.Function0 {
    public MainRefreshTask(MainActivity mainActivity, List items, boolean reloadFlag, boolean silentFlag) {
        this.activity = mainActivity;
        this.items = items;
        this.reloadFlag = reloadFlag;
        this.silentFlag = silentFlag;
    }

    public final MainActivity activity;
    public final List items;
    public final boolean reloadFlag;
    public final boolean silentFlag;

    @Override
    public final Object invoke() {
        // This runs on whichever thread calls invoke; nothing here switches threads.
        activity.syncPlaylists(items, reloadFlag, silentFlag);
        return Unit.INSTANCE;
    }
}
