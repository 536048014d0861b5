/*
 * Runnable that performs one main-screen upkeep job on MainActivity, chosen by an action number
 * fixed at construction, so it can be posted to a handler. The jobs are: re-render the preview;
 * scroll to and focus the current channel; check the VPN and auto-connect; clear the
 * playlist-check flag; refresh VPN status and the VPN settings page; disconnect the VPN; prefetch
 * visible channels; sign out; or re-apply the layout on the speed-test page. Several jobs act only
 * when the activity is on the matching settings tab, read from currentScreen and currentTab.
 */
package app.ui2;

import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evvirix.tv.MainActivity;

import java.util.Iterator;

import app.actions.VpnManager;
import app.util.VpnStatus;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenRefreshTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    /**
     * The one-argument constructor always selects action 5, the VPN disconnect.
     */
    public ScreenRefreshTask(MainActivity activity) {
        action = 5;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.action;
        // NavSection.SETTINGS is the screen that the tab checks in actions 4 and default compare
        // against.
        NavSection section = NavSection.SETTINGS;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.renderPreview();
                return;
            case 1:
                // Action 1 does nothing unless a channel list, a current channel and its id all
                // exist. It then searches only the adapter currently attached to the list.
                RecyclerView channelListView = activity.channelList;
                if (channelListView != null) {
                    Channel channel = activity.currentChannel;
                    if (channel != null) {
                        String currentId = channel.id;
                        if (currentId != null) {
                            int targetIdx = -1;
                            ChannelListAdapter channelListAdapter = activity.channelAdapter;
                            // The list or the grid adapter is searched only if it is the one
                            // attached to the RecyclerView, so the index found matches the rows on
                            // screen.
                            if (channelListAdapter != null && channelListView.getAdapter() == activity.channelAdapter && channelListAdapter != null) {
                                int i3 = 0;
                                Iterator it = channelListAdapter.items.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    } else if (Intrinsics.areEqual(((Channel) it.next()).id, currentId)) {
                                        targetIdx = i3;
                                        break;
                                    } else {
                                        i3++;
                                    }
                                }
                            } else if (activity.gridAdapter != null && channelListView.getAdapter() == activity.gridAdapter) {
                                ChannelAdapter channelAdapter = activity.gridAdapter;
                                if (channelAdapter != null) {
                                    int i4 = 0;
                                    Iterator it2 = channelAdapter.channels.iterator();
                                    while (true) {
                                        if (!it2.hasNext()) {
                                            break;
                                        } else if (Intrinsics.areEqual(((Channel) it2.next()).id, currentId)) {
                                            targetIdx = i4;
                                            break;
                                        } else {
                                            i4++;
                                        }
                                    }
                                }
                            }
                            // The list scrolls first so the row exists. Focus is then requested in
                            // a later post, after layout has placed the row. If the id is not
                            // found, the index stays -1 and nothing moves.
                            if (targetIdx >= 0) {
                                channelListView.scrollToPosition(targetIdx);
                                channelListView.post(new FocusRequestTask(channelListView, targetIdx, 0));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Action 2 treats any exception from checkConnected as a Result.Failure and then as
            // not connected.
            case 2:
                Object result;
                try {
                    result = VpnStatus.checkConnected(activity);
                } catch (Throwable e) {
                    result = new Result.Failure(e);
                }
                Boolean stillConnected = Boolean.FALSE;
                if (!(result instanceof Result.Failure)) {
                    stillConnected = (Boolean) result;
                }
                if (stillConnected.booleanValue()) {
                    // The status refresh (action 6) runs through mainHandler, so it happens on
                    // that handler's thread rather than inline.
                    activity.mainHandler.post(new ScreenRefreshTask(activity, 6));
                }
                try {
                    // autoConnect runs whether or not the check passed.
                    VpnManager.INSTANCE.autoConnect(activity);
                } catch (Throwable e) {
                    // failures are ignored
                }
                return;
            case 3:
                // Action 3 only clears the flag that marks a playlist check in progress.
                activity.checkingPlaylists = false;
                return;
            case 4:
                activity.updateVpnStatus();
                // The status is always updated. The settings view is rebuilt only while the VPN
                // tab is on screen, which avoids rebuilding a page the user cannot see.
                if (activity.currentScreen == section && activity.currentTab == SettingsSection.VPN) {
                    activity.refreshAndRestoreFocus();
                    return;
                }
                return;
            case 5:
                VpnManager vpn = VpnManager.INSTANCE;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The application context is passed so the disconnect is not tied to this
                // activity's lifetime.
                vpn.disconnect(applicationContext);
                return;
            case 6:
                activity.updateVpnStatus();
                return;
            case 7:
                activity.prefetchVisibleChannels();
                return;
            // Actions 7 and 8 both trigger the same prefetch.
            case 8:
                activity.prefetchVisibleChannels();
                return;
            case 9:
                // Sign-out removes every stored account, device and licence key in a single editor
                // commit.
                activity.getAccount().prefs.edit().remove("laratv_token").remove("laratv_device_id").remove("laratv_device_name").remove("laratv_user_name").remove("laratv_user_email").remove("laratv_activation_code").remove("laratv_license_active").remove("laratv_license_active_enc").remove("laratv_license_expires_at").remove("laratv_license_nr").remove("laratv_license_trial").remove("laratv_license_trial_days").remove("laratv_disabled").remove("laratv_disabled_enc").remove("laratv_license_expired").remove("laratv_license_expired_enc").remove("laratv_license_expired_type").apply();
                // Both decrypted-value caches are emptied before the catalog reloads.
                ActivationStore.stringCache.clear();
                ActivationStore.boolCache.clear();
                // The layout is re-applied after the keys and caches are cleared, so it no longer
                // sees the signed-in state.
                activity.applyLayoutMode();
                Toast.makeText(activity, "Signed out", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Any action number not listed above lands here. It re-applies the layout only
                // while the speed-test tab of settings is showing.
                if (activity.currentScreen == section && activity.currentTab == SettingsSection.SPEEDTEST) {
                    activity.applyLayoutMode();
                    return;
                }
                return;
        }
    }
    public ScreenRefreshTask(MainActivity mainActivity, int i) {
        action = i;
        activity = mainActivity;
    }
}
