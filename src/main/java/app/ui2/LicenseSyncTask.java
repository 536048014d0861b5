/*
 * Runs one of several license, playlist and account jobs, chosen by an integer kind; the target
 * and payload are untyped and each case casts them to what it needs. Kind 0 asks the device API
 * for the license status and wraps any throw as a Failure. It then posts a kind 1 task with that
 * result to the overlay's handler, and that task saves the license and shows or dismisses
 * overlays. Kind 2 loads a playlist, keeps the request's EPG url and title where the loaded copy
 * lacks them, and posts a success or error runnable to the UI thread. Any other kind applies an
 * ensure response to the main activity and re-lays out the screen if anything changed.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import collections.CollectionUtils2;
import collections.EmptySets;
import com.evvirix.tv.MainActivity;
import math.MathUtils;
import app.remote.DeviceApi;
import app.actions.VpnManager;
import kotlin.Result.Failure;
import result.ResultKt;
import result.UnknownStateException;
import runnables.ResultRunnable;
import app.task.PanelState;
import app.text.PrefixKt;
import app.text.StringUtils;
import util.Checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Runs one step of the license / subscription sync, selected by kind.
public final class LicenseSyncTask implements Runnable {
    /**
     * Selects the branch in run(): 0 queries the status, 1 applies a status result, 2 loads a
     * playlist, and every other value applies an ensure response.
     */
    public final int kind;
    /**
     * A LicenseOverlay for kinds 0 and 1, and a MainActivity for all other kinds.
     */
    public final Object target;
    /**
     * A DeviceApi for kind 0, a DeviceStatus or Failure for kind 1, a Playlist for kind 2, and an
     * EnsureResponse otherwise.
     */
    public final Object payload;
    /**
     * Passed on to follow-up tasks and runnables. In kind 1, a false value lets a failed check
     * dismiss the overlay. In the default branch it starts the VPN pass sync and goes to
     * syncPlaylists.
     */
    public final boolean notify;

    /**
     * Fixes kind to 1; kind 0 uses it to hand its result, a DeviceStatus or a Failure, back on the
     * overlay's handler.
     */
    public LicenseSyncTask(Object result, LicenseOverlay licenseOverlay, boolean notify) {
        this.kind = 1;
        this.payload = result;
        this.target = licenseOverlay;
        this.notify = notify;
    }

    /**
     * The casts in run() depend on target and payload matching kind; a mismatch fails with a
     * ClassCastException when the task runs.
     */
    public LicenseSyncTask(int kind, Object target, Object payload, boolean notify) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.notify = notify;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Queries the license status and reports the result back on the overlay's handler.
                LicenseOverlay licenseOverlay = (LicenseOverlay) this.target;
                DeviceApi api = (DeviceApi) this.payload;
                Object status;
                // Catching Throwable means any error from the API call becomes a Failure value, so
                // the posted kind 1 task always gets a result object rather than an exception.
                try {
                    status = api.getLicenseStatus();
                } catch (Throwable th) {
                    status = new Failure(th);
                }
                // Posting to the overlay's handler moves the UI work onto that handler's thread,
                // whichever thread ran this query.
                licenseOverlay.handler.post(new LicenseSyncTask(status, licenseOverlay, this.notify));
                return;
            case 1:
                LicenseOverlay licenseOverlay2 = (LicenseOverlay) this.target;

                // Success path. The license is saved before pollHelper is invoked, and an active
                // license clears the overlay while an inactive one shows the trial-expired view.
                if (!(this.payload instanceof Failure)) {
                    DeviceStatus deviceStatus = (DeviceStatus) this.payload;
                    boolean active = deviceStatus.licenseActive;
                    licenseOverlay2.licenseStore.saveLicense(deviceStatus.licenseExpiresAt, deviceStatus.licenseNr, active);
                    licenseOverlay2.pollHelper.invoke();
                    if (active) {
                        // Read before dismissOverlay so that the welcome toast appears only when a
                        // blocking overlay was up before this result arrived.
                        boolean wasBlocked = licenseOverlay2.blockingOverlay != null;
                        licenseOverlay2.dismissOverlay();
                        if (wasBlocked) {
                            Toast.makeText(licenseOverlay2.activity, "License active — welcome back.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        TextView textView = licenseOverlay2.statusView;
                        if (textView != null) {
                            textView.setText("No active license yet.");
                        }
                        licenseOverlay2.showTrialExpired();
                    }
                }

                // Failure path. With a blocking overlay up, the user sees a retry note. Otherwise,
                // if notify is false, the overlay is dismissed, so a failed check does not leave
                // the user stuck.
                if (ResultKt.exceptionOrNull(this.payload) != null) {
                    if (licenseOverlay2.blockingOverlay != null) {
                        TextView textView2 = licenseOverlay2.statusView;
                        if (textView2 != null) {
                            textView2.setText("Couldn't reach the license server. Retrying…");
                        }
                    } else if (!this.notify) {
                        licenseOverlay2.dismissOverlay();
                    }
                }
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                Playlist playlist = (Playlist) this.payload;
                Object fetched;
                try {
                    PlaylistLoader playlistLoader = mainActivity.appState;
                    // A missing loader becomes a thrown exception that the catch below turns into
                    // a Failure, so it is reported through the error runnable like any load error.
                    if (playlistLoader == null) {
                        Checks.throwUninitialized("repository");
                        throw null;
                    }

                    fetched = PlaylistLoader.loadPlaylistWithDefaults(playlistLoader, playlist.sourceUrl, playlist.id, playlist.name, playlist.hideStreamInfo, 16);

                } catch (Throwable th2) {
                    fetched = new Failure(th2);
                }
                if (!(fetched instanceof Failure)) {
                    Playlist playlist2 = (Playlist) fetched;
                    // When the loaded playlist has no EPG url, the one from the requested playlist
                    // is carried over.
                    if (StringUtils.isNullOrBlank(playlist2.epgUrl)) {
                        playlist2 = Playlist.copy(playlist2, null, null, null, 0L, null, null, 0L, 0, playlist.epgUrl, false, null, 14335);
                    }
                    String title = playlist.name;

                    // The requested name wins unless it is blank; then the loaded playlist's own
                    // name is kept.
                    Playlist copy = Playlist.copy(playlist2, (StringUtils.isNullOrBlank(title) ? playlist2.name : title), null, null, 0L, null, null, 0L, 0, null, false, null, 16381);
                    // Mode 3 of ResultRunnable reports the merged playlist and mode 4 reports the
                    // error; each call passes the original playlist along.
                    mainActivity.runOnUiThread(new ResultRunnable(mainActivity, playlist, copy, this.notify, 3));
                }

                Throwable error = ResultKt.exceptionOrNull(fetched);
                if (error != null) {
                    mainActivity.runOnUiThread(new ResultRunnable(mainActivity, playlist, error, this.notify, 4));
                }
                return;
            default:
                MainActivity mainActivity2 = (MainActivity) this.target;
                EnsureResponse ensureResponse = (EnsureResponse) this.payload;
                ArrayList playlists = mainActivity2.playlists;
                // Nothing is applied once the activity is finishing or destroyed, since its views
                // and handler may no longer be usable.
                if (!mainActivity2.isFinishing() && !mainActivity2.isDestroyed()) {
                    Number pollSeconds = ensureResponse.pollAfterSeconds;
                    String clientEmail = ensureResponse.clientEmail;
                    int freeTrialDays = ensureResponse.freeTrialDaysRemaining;
                    boolean freeTrialActive = ensureResponse.freeTrial;
                    Integer trialDays = ensureResponse.licenseDaysRemaining;
                    boolean trial = ensureResponse.trial;
                    boolean licenseActive = ensureResponse.licenseActive;
                    boolean cached = ensureResponse.secretRequired;
                    String activationCode = ensureResponse.dac;
                    boolean isDisabled = ensureResponse.disabled;
                    boolean isExpired = ensureResponse.licenseExpired;
                    boolean changed = false;
                    Long pollInterval = null;
                    if (pollSeconds != null) {
                        // Seconds become milliseconds clamped to 10–300 s. For example, 5 becomes
                        // 10000, 30 becomes 30000 and 600 becomes 300000; intValue drops
                        // fractions, so 2.9 counts as 2. A null pollAfterSeconds stores null,
                        // which selects the fallback below.
                        pollInterval = Long.valueOf(MathUtils.clamp(pollSeconds.intValue() * 1000L, 10000L, 300000L));
                    }
                    mainActivity2.lastChannelId = pollInterval;
                    ActivityTicker activityTicker = mainActivity2.hideHintTask;
                    Handler handler = mainActivity2.mainHandler;
                    // The ticker is rescheduled only while resumed; removing it first keeps a
                    // single pending post. Without a server interval it waits 15 s while any
                    // overlay or panel is open and 60 s otherwise.
                    if (mainActivity2.resumed) {
                        handler.removeCallbacks(activityTicker);
                        Long interval = mainActivity2.lastChannelId;
                        long longValue;
                        if (interval != null) {
                            longValue = interval;
                        } else {
                            // Check more often while an overlay or panel is open.
                            LicenseOverlay playback = mainActivity2.getPlayback();
                            longValue = playback.blockingOverlay != null || playback.disabledOverlay != null || playback.expiredOverlay != null || mainActivity2.hasOpenPanel() ? 15000L : 60000L;
                        }
                        handler.postDelayed(activityTicker, longValue);
                    }
                    mainActivity2.getCatalogStore().setStatus("Checking your subscription…");
                    // A null secret leaves the stored one untouched. A blank secret maps to
                    // secondary and changes nothing. A failed encryption maps to tertiary and sets
                    // the degraded flag once. A success stores the ciphertext in prefs and the
                    // plaintext in the in-memory cache, and clears the degraded flag.
                    String newSecret = ensureResponse.deviceSecret;
                    if (newSecret != null) {
                        ActivationStore account = mainActivity2.getAccount();
                        Object store;
                        if (StringUtils.isNullOrBlank(newSecret)) {
                            store = PlaybackStore.secondary;
                        } else {
                            String encrypted = PlaybackStore.CRYPTO.encryptSecret(newSecret);
                            store = encrypted == null ? PlaybackStore.tertiary : new CipherPair(newSecret, encrypted);
                        }
                        if (!store.equals(PlaybackStore.secondary)) {
                            if (store.equals(PlaybackStore.tertiary)) {
                                SharedPreferences sharedPreferences = account.prefs;
                                if (!sharedPreferences.getBoolean("laratv_secret_storage_degraded", false)) {
                                    sharedPreferences.edit().putBoolean("laratv_secret_storage_degraded", true).apply();
                                }
                            } else {
                                if (!(store instanceof CipherPair)) {
                                    throw new UnknownStateException();
                                }
                                SharedPreferences.Editor editor = account.prefs.edit();
                                CipherPair cipherPair = (CipherPair) store;
                                editor.putString("laratv_device_secret", cipherPair.ciphertext).apply();
                                ActivationStore.stringCache.put("laratv_device_secret", cipherPair.plaintext);
                                SharedPreferences sharedPreferences2 = account.prefs;
                                if (sharedPreferences2.getBoolean("laratv_secret_storage_degraded", false)) {
                                    sharedPreferences2.edit().putBoolean("laratv_secret_storage_degraded", false).apply();
                                }
                            }
                        }
                    }
                    // The connect chain's answer (not the ticker's): with the device's number and
                    // secret stored, the VPN pass syncs down off the main thread.
                    if (this.notify) {
                        mainActivity2.backgroundExecutor.execute(() -> VpnManager.INSTANCE.syncPass(mainActivity2));
                    }
                    // The disabled flag is written encrypted and the plain legacy key is removed
                    // in the same edit; the cache is updated so later reads see the new value.
                    if (isDisabled != mainActivity2.getAccount().getBoolean("laratv_disabled_enc", "laratv_disabled")) {
                        mainActivity2.getAccount().prefs.edit().putString("laratv_disabled_enc", ActivationStore.encryptBoolean(isDisabled)).remove("laratv_disabled").apply();
                        ActivationStore.boolCache.put("laratv_disabled_enc", Boolean.valueOf(isDisabled));
                        changed = true;
                    }
                    LicenseOverlay playback2 = mainActivity2.getPlayback();
                    // A disabled account shows its overlay. Otherwise any existing disabled
                    // overlay is detached, cleared and followed by a fresh license check.
                    if (isDisabled) {
                        playback2.showDisabled();
                    } else {
                        View view = playback2.disabledOverlay;
                        if (view != null) {
                            ViewParent parent = view.getParent();
                            ViewGroup viewGroup = null;
                            if (parent instanceof ViewGroup) {
                                viewGroup = (ViewGroup) parent;
                            }
                            if (viewGroup != null) {
                                viewGroup.removeView(view);
                            }
                            playback2.disabledOverlay = null;
                            playback2.checkLicense(true);
                        }
                    }
                    // The expiry type is stored alongside the flag, and a null or blank type
                    // removes any stored type.
                    if (isExpired != mainActivity2.getAccount().getBoolean("laratv_license_expired_enc", "laratv_license_expired")) {
                        ActivationStore account2 = mainActivity2.getAccount();
                        String expiredType = ensureResponse.licenseType;
                        SharedPreferences.Editor remove = account2.prefs.edit().putString("laratv_license_expired_enc", ActivationStore.encryptBoolean(isExpired)).remove("laratv_license_expired");
                        if (expiredType != null && !StringUtils.isNullOrBlank(expiredType)) {
                            remove.putString("laratv_license_expired_type", expiredType);
                        } else {
                            remove.remove("laratv_license_expired_type");
                        }
                        remove.apply();
                        ActivationStore.boolCache.put("laratv_license_expired_enc", Boolean.valueOf(isExpired));
                        changed = true;
                    }
                    LicenseOverlay playback3 = mainActivity2.getPlayback();
                    // The expired overlay is shown only when the account is not disabled, so the
                    // disabled overlay takes precedence.
                    if (isExpired && !isDisabled) {
                        playback3.showExpired();
                    } else {
                        View view2 = playback3.expiredOverlay;
                        if (view2 != null) {
                            ViewParent parent2 = view2.getParent();
                            ViewGroup viewGroup2 = null;
                            if (parent2 instanceof ViewGroup) {
                                viewGroup2 = (ViewGroup) parent2;
                            }
                            if (viewGroup2 != null) {
                                viewGroup2.removeView(view2);
                            }
                            playback3.expiredOverlay = null;
                            PanelState overlayState = playback3.overlayState;
                            FrameLayout frameLayout = overlayState == null ? null : (FrameLayout) overlayState.overlay;
                            // If the open panel state holds this same expired view, that state is
                            // cleared and the refresher runs so no stale panel points at a removed
                            // view.
                            if (frameLayout == view2) {
                                playback3.overlayState = null;
                                playback3.refresher.invoke();
                            }
                            playback3.checkLicense(true);
                        }
                    }
                    // Only a non-blank code that differs from the stored one replaces it; a blank
                    // code never clears the stored code.
                    if (!StringUtils.isNullOrBlank(activationCode) && !activationCode.equals(mainActivity2.getAccount().getActivationCode())) {
                        mainActivity2.getAccount().setActivationCode(activationCode);
                        changed = true;
                    }
                    // Only the active flag changes here. The stored expiry and license number are
                    // re-saved as they are, with blank values normalized to null.
                    if (licenseActive != mainActivity2.getAccount().isLicenseActive()) {
                        ActivationStore account3 = mainActivity2.getAccount();
                        String lastActive = mainActivity2.getAccount().prefs.getString("laratv_license_expires_at", null);
                        if (lastActive != null && StringUtils.isNullOrBlank(lastActive)) {
                            lastActive = null;
                        }
                        String licenseNr = mainActivity2.getAccount().prefs.getString("laratv_license_nr", null);
                        if (licenseNr != null && StringUtils.isNullOrBlank(licenseNr)) {
                            licenseNr = null;
                        }
                        account3.saveLicense(lastActive, licenseNr, licenseActive);
                        mainActivity2.getPlayback().checkLicense(true);
                        changed = true;
                    }
                    // A null licenseDaysRemaining counts as 0 both for the comparison and for the
                    // stored value.
                    if (trial != mainActivity2.getAccount().prefs.getBoolean("laratv_license_trial", false) || (trialDays != null ? trialDays.intValue() : 0) != mainActivity2.getAccount().prefs.getInt("laratv_license_trial_days", 0)) {
                        ActivationStore account4 = mainActivity2.getAccount();
                        int days = trialDays != null ? trialDays.intValue() : 0;
                        account4.prefs.edit().putBoolean("laratv_license_trial", trial).putInt("laratv_license_trial_days", days).apply();
                        changed = true;
                    }
                    // The known flag forces one write on the first response, even when the values
                    // match the stored defaults.
                    if (!mainActivity2.getAccount().prefs.getBoolean("laratv_free_trial_known", false) || freeTrialActive != mainActivity2.getAccount().getBoolean("laratv_free_trial_active_enc", "laratv_free_trial_active_enc") || freeTrialDays != mainActivity2.getAccount().prefs.getInt("laratv_free_trial_days", 0)) {
                        ActivationStore account5 = mainActivity2.getAccount();

                        account5.prefs.edit().putString("laratv_free_trial_active_enc", ActivationStore.encryptBoolean(freeTrialActive)).putInt("laratv_free_trial_days", freeTrialDays).putBoolean("laratv_free_trial_known", true).apply();
                        ActivationStore.boolCache.put("laratv_free_trial_active_enc", Boolean.valueOf(freeTrialActive));
                        mainActivity2.getPlayback().checkLicense(true);
                        changed = true;
                    }
                    // When secretRequired (held in cached) is set, the client contact fields are
                    // left unchanged.
                    if (!cached) {
                        String string = mainActivity2.getAccount().prefs.getString("laratv_client_email", null);
                        // A blank stored email is treated as null, so null and blank do not count
                        // as a change. The name is rewritten together with the email, and blank
                        // values remove their keys.
                        if (!Checks.areEqual(clientEmail, string == null || StringUtils.isNullOrBlank(string) ? null : string)) {
                            ActivationStore account6 = mainActivity2.getAccount();
                            String clientName = ensureResponse.clientName;

                            SharedPreferences.Editor edit = account6.prefs.edit();
                            if (clientEmail == null || StringUtils.isNullOrBlank(clientEmail)) {
                                edit.remove("laratv_client_email");
                            } else {
                                edit.putString("laratv_client_email", clientEmail);
                            }
                            if (clientName == null || StringUtils.isNullOrBlank(clientName)) {
                                edit.remove("laratv_client_name");
                            } else {
                                edit.putString("laratv_client_name", clientName);
                            }
                            edit.apply();
                            changed = true;
                        }
                    }
                    mainActivity2.getCatalogStore().setStatus("Loading your playlists…");
                    Boolean playlistsCurrent = ensureResponse.playlistsWithheld;
                    // An explicit playlistsWithheld value decides the sync; false syncs even for a
                    // disabled account. Without it, the sync runs only when no secret is required,
                    // the account is entitled and it is not disabled.
                    boolean shouldSync = playlistsCurrent != null ? !playlistsCurrent.booleanValue() : !cached && ensureResponse.entitled && !isDisabled;
                    if (shouldSync) {
                        // Count the account-provided playlists before and after syncing.
                        int countBefore = 0;
                        // Account playlists are recognised by their id prefix. The same list is
                        // counted before and after the sync, so only a change in count marks
                        // changed; a swap that keeps the count does not.
                        if (!playlists.isEmpty()) {
                            Iterator iterator = playlists.iterator();
                            while (iterator.hasNext()) {
                                Playlist playlist3 = (Playlist) iterator.next();
                                if (PrefixKt.startsWith(playlist3.id, "laratv-", false)) {
                                    countBefore++;
                                    // The int count wrapping negative is treated as overflow and
                                    // stops the scan.
                                    if (countBefore < 0) {
                                        CollectionUtils2.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                        }
                        mainActivity2.syncPlaylists(ensureResponse.playlists, true, this.notify);
                        int countAfter = 0;
                        if (!playlists.isEmpty()) {
                            Iterator it = playlists.iterator();
                            while (it.hasNext()) {
                                Playlist playlist4 = (Playlist) it.next();
                                if (PrefixKt.startsWith(playlist4.id, "laratv-", false)) {
                                    countAfter++;
                                    if (countAfter < 0) {
                                        CollectionUtils2.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                        }
                        if (countAfter != countBefore) {
                            changed = true;
                        }
                    }
                    String resetToken = ensureResponse.parentalResetAt;

                    // The token is trimmed and null becomes an empty string, so a missing reset
                    // token and an empty one are handled alike.
                    String seenToken = resetToken != null ? StringUtils.trim(resetToken).toString() : null;
                    if (seenToken == null) {
                        seenToken = "";
                    }
                    SharedPreferences prefs = mainActivity2.getApplicationContext().getSharedPreferences("evvirix", 0);
                    String string2 = prefs.getString("parental_reset_seen", null);
                    boolean parentalReset = false;
                    // A new reset token from the account turns parental control off.
                    if (!Checks.areEqual(string2, seenToken) && (seenToken.length() != 0 || string2 == null)) {
                        prefs.edit().putString("parental_reset_seen", seenToken).apply();
                        if (string2 != null && seenToken.length() != 0 && UiUtils.isParentalControlOn(mainActivity2)) {
                            mainActivity2.getApplicationContext().getSharedPreferences("evvirix", 0).edit().remove("parental_pin_hash").remove("parental_pin_salt").remove("parental_locked_groups").remove("parental_hide_locked").apply();
                            UiUtils.parentalLocked = false;
                            UiUtils.parentalFailures = 0;
                            // Bumping the epoch along with clearing the lock and failure count
                            // marks all parental state as reset.
                            UiUtils.parentalEpoch++;
                            parentalReset = true;
                        }
                    }
                    if (parentalReset) {
                        Toast.makeText(mainActivity2, "Parental control was turned off from your Ultra Player account.", Toast.LENGTH_LONG).show();
                        changed = true;
                    }
                    if (!cached) {
                        AnnouncementPopup announcementPopup = (AnnouncementPopup) mainActivity2.messagePresenter.getValue();
                        List<ServerMessage> list = ensureResponse.messages;
                        if (!list.isEmpty()) {
                            // Announcements are checked against the persisted dismissed set and
                            // other kinds against this popup's shown ids. pendingIds stops
                            // re-queuing across responses, and messages with neither a title nor a
                            // body are skipped.
                            Set stringSet = announcementPopup.activity.getSharedPreferences("evvirix", 0).getStringSet("server_messages_dismissed", EmptySets.INSTANCE);
                            if (stringSet == null) {
                                stringSet = EmptySets.INSTANCE;
                            }
                            for (ServerMessage serverMessage : list) {
                                boolean isAnnouncement = serverMessage.kind.equals("announcement");
                                String id2 = serverMessage.id;
                                boolean notSeen = isAnnouncement ? !stringSet.contains(id2) : !announcementPopup.shownIds.contains(id2);
                                if (notSeen && !announcementPopup.pendingIds.contains(id2) && (!StringUtils.isNullOrBlank(serverMessage.title) || !StringUtils.isNullOrBlank(serverMessage.body))) {
                                    announcementPopup.queue.addLast(serverMessage);
                                    announcementPopup.pendingIds.add(id2);
                                }
                            }
                            // Called whenever the list is non-empty, even if nothing new was
                            // queued, so earlier pending messages can still be shown.
                            announcementPopup.showNext();
                        }
                    }
                    // The layout is reapplied only when some stored value, overlay trigger,
                    // playlist count or parental state actually changed.
                    if (changed) {
                        mainActivity2.applyLayoutMode();
                    }
                    // Clears the progress text set at the start of this pass after all steps have
                    // run.
                    mainActivity2.getCatalogStore().clearStatus();
                }
                return;
        }
    }
}
