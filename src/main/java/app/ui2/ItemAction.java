/*
 * Kotlin one-argument callback that routes events from the main screen to a MainActivity, with
 * actionId choosing the handler. Ids 0 and 1 hand work to mainHandler or ioExecutor. Ids 2 and 3
 * select or preview a channel through previewPlayer. Id 4 tests whether a channel is the current
 * one, and ids 5 to 9 store plain values on the activity. Id 10 shows a toast, 11 records a
 * finished speed test, and any other id records a speed-test error. Every branch except 4 returns
 * Unit.
 */
package app.ui2;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evvirix.tv.MainActivity;

public final class ItemAction implements kotlin.jvm.functions.Function1 {
    public final int actionId;

    public final MainActivity activity;

    public ItemAction(MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.actionId) {
            case 0: {
                app.actions.ConnectionState connectionState = (app.actions.ConnectionState) obj;
                r4.f_2.e(connectionState, "it");
                // The connection state itself is unused; any change posts a ScreenRefreshTask with
                // id 4 to mainHandler.
                mainActivity.mainHandler.post(new ScreenRefreshTask(mainActivity, 4));
                return unit;
            }
            case 1: {
                ServerMessage serverMessage = (ServerMessage) obj;
                r4.f_2.e(serverMessage, "message");
                // The device number and secret are read on the calling thread before the hand-off,
                // then passed to BackgroundTask id 4 together with the message.
                String deviceId = mainActivity.getAccount().getDeviceNumber();
                String deviceSecret = mainActivity.getAccount().getString("laratv_device_secret");
                mainActivity.ioExecutor.execute(new BackgroundTask(mainActivity, deviceId, serverMessage, deviceSecret, 4));
                return unit;
            }
            case 2: {
                Channel ch = (Channel) obj;
                r4.f_2.e(ch, "ch");
                String newId = ch.id;
                PlayerController pager = mainActivity.previewPlayer;
                pager.cancelRetry();
                // Plays at once when direct play applies or when this channel is already the
                // previewed one. Otherwise the channel only becomes current and the preview is
                // redrawn. For example, selecting A while A is previewed plays A, while selecting
                // B first moves the preview to B.
                if (UiUtils.shouldPlayDirectly(mainActivity) || r4.f_2.a(pager.channelUrl, newId)) {
                    mainActivity.playChannel(ch);
                } else {
                    mainActivity.currentChannel = ch;
                    pager.channelUrl = newId;
                    // notifyDataSetChanged rebinds every row, because the current channel changed
                    // and no row positions are tracked here.
                    RecyclerView.Adapter adapter = mainActivity.channelAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mainActivity.renderPreview();
                }
                return unit;
            }
            case 3: {
                Channel ch = (Channel) obj;
                r4.f_2.e(ch, "ch");
                PlayerController pager = mainActivity.previewPlayer;
                pager.cancelRetry();
                String chId = ch.id;
                // Stored even when no switch is scheduled below.
                mainActivity.pendingPreviewId = chId;
                String currentId = null;
                Channel channel = mainActivity.currentChannel;
                if (channel != null) {
                    currentId = channel.id;
                }
                // Scheduling is skipped only when the channel is both current and already
                // previewed. For example, with A current and previewed, focusing A does nothing
                // and focusing B schedules a switch.
                if (!r4.f_2.a(currentId, chId) || !r4.f_2.a(pager.channelUrl, chId)) {
                    // Switch the preview after a delay so fast scrolling doesn't start every channel
                    app.tasks.DispatchTask previewTask = new app.tasks.DispatchTask(mainActivity, ch, 16);
                    long delay = mainActivity.previewDelayMs;
                    // Kept in pendingPreview and also posted on the controller's handler to run
                    // after previewDelayMs.
                    pager.pendingPreview = previewTask;
                    pager.handler.postDelayed(previewTask, delay);
                }
                return unit;
            }
            case 4: {
                Channel ch = (Channel) obj;
                r4.f_2.e(ch, "ch");
                Channel channel = mainActivity.currentChannel;
                // Returns the comparison result rather than Unit. With no current channel, the
                // left side of the comparison is null.
                return r4.f_2.a(channel != null ? channel.id : null, ch.id);
            }
            case 5: {
                Channel ch = (Channel) obj;
                r4.f_2.e(ch, "ch");
                mainActivity.currentChannel = ch;
                return unit;
            }
            case 6: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                mainActivity.searchText = it;
                return unit;
            }
            case 7: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                mainActivity.searchQuery = it;
                return unit;
            }
            case 8: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                mainActivity.lastGroup = it;
                return unit;
            }
            case 9: {
                String it = (String) obj;
                r4.f_2.e(it, "it");
                mainActivity.lastCategory = it;
                return unit;
            }
            case 10: {
                String verdict = (String) obj;
                r4.f_2.e(verdict, "verdict");
                Toast.makeText(mainActivity, verdict, Toast.LENGTH_LONG).show();
                return unit;
            }
            case 11: {
                SpeedTestResult result = (SpeedTestResult) obj;
                r4.f_2.e(result, "result");
                // Clears the running flag, sets the phase to DONE and stores the result before
                // refreshing, so both refresh calls see the finished state.
                mainActivity.speedTestRunning = false;
                mainActivity.speedTestPhase = SpeedTestPhase.DONE;
                mainActivity.speedTestResult = result;
                UiUtils.refreshSpeedTestResult(mainActivity);
                UiUtils.refreshSpeedTestButtons(mainActivity);
                return unit;
            }
            default: {
                String msg = (String) obj;
                r4.f_2.e(msg, "msg");
                // Unlike case 11, the phase is left unchanged; only the running flag and the error
                // text are updated before both views refresh.
                mainActivity.speedTestRunning = false;
                mainActivity.speedTestError = msg;
                UiUtils.refreshSpeedTestResult(mainActivity);
                UiUtils.refreshSpeedTestButtons(mainActivity);
                return unit;
            }
        }
    }
}
