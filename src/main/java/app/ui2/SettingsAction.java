/*
 * Maps a numeric actionId to one settings action on MainActivity, run through the no-argument
 * invoke. Actions include the PIN setup and removal dialogs, clearing favorites or history,
 * toggling stored playback and TLS flags, starting update, sign-out and license checks, choosing a
 * buffer length and opening source-entry overlays. Flag toggles read the current value from the
 * "evvirix" preferences, write its negation and toast the new state. The two-argument invoke is
 * the TransferReporter side: it stores a speed-test phase and value on the activity and redraws
 * the settings overlay.
 */
package app.ui2;

import android.app.AlertDialog;
import android.widget.Toast;

import app.remote.DeviceApi;
import app.tasks.DispatchTask;
import com.evvirix.tv.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.Unit;
import kotlin.collections.ArraysKt;

public final class SettingsAction implements kotlin.jvm.functions.Function0, TransferReporter {
    public final int actionId;
    public final MainActivity activity;

    public SettingsAction(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        int actionId = this.actionId;
        MainActivity context = this.activity;
        switch (actionId) {
            case 0:
                MainActivityAction onSet = new MainActivityAction(context, 26);
                r4.f_2.e(context, "<this>");
                // This case only opens the dialog; handling of the entered PIN is left to
                // PinEntryCallback and the MainActivityAction 26 it receives.
                ParentalControls.showPinDialog(context, "Choose a parental PIN", "Pick 4 digits. You'll need them to open locked groups and to change these settings.", new PinEntryCallback(context, onSet, 0));
                break;
            case 1:
                // Confirmation is handled by SettingsDialogClickListener; Cancel has a null
                // listener, so it only dismisses the dialog.
                new AlertDialog.Builder(context).setTitle("Turn off parental control?").setMessage("The PIN is removed and every group opens without one.").setPositiveButton("Turn off", new SettingsDialogClickListener(context)).setNegativeButton("Cancel", null).show();
                break;
            case 2:
                context.applyLayoutMode();
                break;
            case 3:
                // Favorites are cleared in memory, then persisted, then the preview is redrawn, so
                // the saved state and the screen agree.
                context.favoriteIds.clear();
                context.saveFavoritesAndHistory();
                context.renderPreview();
                Toast.makeText(context, "Favorites cleared", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                boolean currentlyAllowed = InsecureTls.isEnabled(context);
                InsecureTls.setEnabled(context, !currentlyAllowed);
                context.refreshAndRestoreFocus();
                // Either way the toast asks to reopen the channel, because this case changes the
                // stored setting and touches no player.
                Toast.makeText(context, !currentlyAllowed ? "Insecure certificates allowed — reopen the channel" : "Strict TLS restored — reopen the channel", Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(context, "Checking for updates…", Toast.LENGTH_SHORT).show();
                UpdateCard updateCard = (UpdateCard) context.configProvider.a();
                ItemAction onStartInstall = new ItemAction(context, 10);
                updateCard.getClass();
                // The update check runs on the update card's own executor, with ItemAction 10
                // handed to it.
                updateCard.executor.execute(new DispatchTask(updateCard, onStartInstall, 25));
                break;
            case 6:
                r4.f_2.e(context, "<this>");
                DeviceApi deviceApi = context.getAccount().buildCredentials();
                Toast.makeText(context, "Signing out...", Toast.LENGTH_SHORT).show();
                // Credentials are built on the calling thread before the sign-out work moves to
                // ioExecutor.
                context.ioExecutor.execute(new BackgroundTask3(context, deviceApi, 3));
                break;
            case 7:
                Toast.makeText(context, "Checking license…", Toast.LENGTH_SHORT).show();
                context.getPlayback().checkLicense(false);
                break;
            case 8:
                context.history.clear();
                // Replacing both caches and removing both preference keys under the RECENTS lock
                // means any code that also locks RECENTS sees them change together.
                synchronized (PlaybackStore.RECENTS) {
                    PlaybackStore.resumeCache = new LinkedHashMap<>();
                    PlaybackStore.recentCache = new ArrayList<>();
                    PlaybackStore.getPrefs(context).edit().remove("resume_positions_v1").remove("recent_urls_v1").apply();
                }
                context.saveFavoritesAndHistory();
                context.renderPreview();
                Toast.makeText(context, "History cleared", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                r4.f_2.e(context, "context");
                boolean forceSwDecoder = context.getSharedPreferences("evvirix", 0).getBoolean("force_sw_decoder", false);
                context.getSharedPreferences("evvirix", 0).edit().putBoolean("force_sw_decoder", !forceSwDecoder).apply();
                // Unlike cases 10 and 12, this toggle also resets the preview player after writing
                // the flag.
                context.previewPlayer.reset();
                context.refreshAndRestoreFocus();
                Toast.makeText(context, !forceSwDecoder ? "Software video decoder ON" : "Hardware video decoder restored", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                r4.f_2.e(context, "context");
                boolean vlcEngine = context.getSharedPreferences("evvirix", 0).getBoolean("video_engine_vlc", false);
                context.getSharedPreferences("evvirix", 0).edit().putBoolean("video_engine_vlc", !vlcEngine).apply();
                context.refreshAndRestoreFocus();
                Toast.makeText(context, !vlcEngine ? "VLC engine ON — reopen the channel" : "ExoPlayer engine restored — reopen the channel", Toast.LENGTH_LONG).show();
                break;
            case 11:
                r4.f_2.e(context, "<this>");
                int[] values = SettingsHelper.bufferSecondsOptions;
                ArrayList labels = new ArrayList(9);
                // The loop reads exactly nine entries, so bufferSecondsOptions must hold at least
                // nine values.
                for (int i = 0; i < 9; i++) {
                    labels.add(values[i] + " seconds");
                }
                String[] arr = (String[]) labels.toArray(new String[0]);
                int storedSeconds = context.getSharedPreferences("evvirix", 0).getInt("buffer_seconds", 20);
                // A stored value not among the options falls back to 20; for example a stored 17
                // selects the index holding 20, or index 0 if 20 is not in the first nine entries.
                int initial = ArraysKt.contains(values, storedSeconds) ? storedSeconds : 20;
                int initialIndex = -1;
                for (int i2 = 0; i2 < 9; i2++) {
                    if (initial == values[i2]) {
                        initialIndex = i2;
                        break;
                    }
                }
                if (initialIndex < 0) {
                    initialIndex = 0;
                }
                // The click listener receives the same values array the labels were built from, so
                // a chosen index lines up with its seconds.
                AlertDialog.Builder message = new AlertDialog.Builder(context).setTitle("Stream buffer length").setSingleChoiceItems((CharSequence[]) arr, initialIndex, new SettingsDialogClickListener(values, context));
                message.setNegativeButton("Cancel", null).show();
                break;
            case 12:
                r4.f_2.e(context, "context");
                boolean tunneling = context.getSharedPreferences("evvirix", 0).getBoolean("tunneling_enabled", false);
                context.getSharedPreferences("evvirix", 0).edit().putBoolean("tunneling_enabled", !tunneling).apply();
                context.refreshAndRestoreFocus();
                Toast.makeText(context, !tunneling ? "Tunneled playback ON — reopen the channel" : "Tunneled playback OFF — reopen the channel", Toast.LENGTH_LONG).show();
                break;
            case 13:
                context.getClass();
                // Cases 13 and 14 differ only in sourceType, "url" or "xtream"; both set
                // isSearchVisible before renderOverlay draws.
                context.sourceType = "url";
                context.isSearchVisible = true;
                SettingsHelper.renderOverlay(context);
                break;
            case 14:
                context.getClass();
                context.sourceType = "xtream";
                context.isSearchVisible = true;
                SettingsHelper.renderOverlay(context);
                break;
            case 15:
                context.loadDemoPlaylist(true);
                break;
            default:
                // Any actionId above 15 lands here and only shows a toast.
                Toast.makeText(context, "Added online — change or remove it from the dashboard, not on the TV", Toast.LENGTH_LONG).show();
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        SpeedTestPhase phase = (SpeedTestPhase) obj;
        double value = ((Double) obj2).doubleValue();
        r4.f_2.e(phase, "phase");
        MainActivity context = this.activity;
        // Both fields are set before renderOverlay, so the redraw shows the latest phase and value
        // together.
        context.speedTestPhase = phase;
        context.speedTestValue = value;
        SettingsHelper.renderOverlay(context);
        return Unit.INSTANCE;
    }
}
