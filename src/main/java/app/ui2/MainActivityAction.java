/*
 * Gathers the callbacks that the main screen hands to its overlays, dialogs and menus into one
 * Function0. The id fixed at construction picks the branch invoke runs, and each instance keeps
 * the activity it acts on. Most branches switch the section or tab, queue work on the activity's
 * executor or handler, or show a toast, then return Unit.INSTANCE. Others return a value the
 * caller uses: a Boolean gate, the activation URL, a short-code outcome or a newly built overlay
 * or popup. Some branches create more instances with other ids, and any id outside 0 to 28 runs
 * the locking branch.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.catalog.ChannelCatalog;
import app.remote.DeviceApi;
import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.concurrent.Executor;

/**
 * Callbacks of [MainActivity] in one class; [actionId] selects which one [invoke] runs.
 */
public final class MainActivityAction implements Function0<Object> {
    public final int actionId;
    public final MainActivity activity;

    public MainActivityAction(final MainActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        switch (actionId) {
            case 0: {
                    // Opens the account page of the settings.
                    MainActivity owner = activity;
                    // The tab is set before setSection, so the settings section is entered with
                    // the account tab already chosen; case 24 does the same.
                    owner.currentTab = SettingsSection.ACCOUNT;
                    owner.setSection(NavSection.SETTINGS);
                    return Unit.INSTANCE; }
            case 1: {
                    // Runs the account tasks when a token is stored, then reloads the active playlist.
                    MainActivity owner = activity;
                    final Executor solidSettingsRefreshExecutor = owner.networkExecutor;
                    // Each check builds its own DeviceApi from the current token and base URL, and
                    // the tasks with ids 0 and 2 are handed to the network executor instead of
                    // running inside this call.
                    if (owner.getAccount().hasToken())
                        solidSettingsRefreshExecutor.execute(new BackgroundTask3(owner, owner.getAccount().buildCredentials(), 0));
                    if (owner.getAccount().hasToken())
                        solidSettingsRefreshExecutor.execute(new BackgroundTask3(owner, owner.getAccount().buildCredentials(), 2));
                    // The playlist reload does not depend on the token; it runs whenever the
                    // active playlist id is not blank.
                    if (!StringsKt.isBlank(owner.activePlaylistId))
                        owner.updatePlaylist(owner.activePlaylistId, true);
                    return Unit.INSTANCE; }
            case 2:
                    // Only the stored dialog reference is cleared here; the dialog itself is not
                    // touched.
                    activity.disclaimerDialog = null;
                    return Unit.INSTANCE;
            case 3: {
                    MainActivity owner = activity;
                    LicenseOverlay overlays = owner.getPlayback();
                    // Gives true only while none of the blocking, disabled and expired license
                    // overlays exists; case 13 passes this gate to the update card.
                    return !(overlays.blockingOverlay != null
                            || overlays.disabledOverlay != null
                            || overlays.expiredOverlay != null);
                }
            case 4: {
                    MainActivity owner = activity;
                    // The refresh happens only while the system tab of settings is on screen; in
                    // any other state the call does nothing.
                    if (owner.currentScreen == NavSection.SETTINGS
                            && owner.currentTab == SettingsSection.SYSTEM)
                        owner.refreshAndRestoreFocus();
                    return Unit.INSTANCE;
                }
            case 5: {
                    MainActivity owner = activity;
                    LicenseOverlay overlays = owner.getPlayback();
                    return !(overlays.blockingOverlay != null
                            || overlays.disabledOverlay != null
                            || overlays.expiredOverlay != null);
                }
            case 6:
                    // This is one of the four actions given to the license overlay in case 10;
                    // case 11 is the matching resume.
                    activity.previewPlayer.pause();
                    return Unit.INSTANCE;
            case 7:
                    // Nothing to do.
                    return Unit.INSTANCE;
            case 8: {
                    // Activation page on the backend's site, with the activation code
                    // (or the device number) and the current short code, if any.
                    MainActivity owner = activity;
                    String base = StringsKt.trimEnd(StringsKt.trim("https://activation.example/api/v1").toString(), '/');
                    if (StringsKt.endsWith(base, "/api/v1", true))
                        base = StringsKt.trimEnd(StringsKt.dropLast(base, 7), '/');
                    final String code = owner.getAccount().getActivationCode();
                    final String normalizedCode = code == null ? "" : code;
                    // A blank or absent activation code falls back to the device number, which
                    // getDeviceNumber creates and saves on first use.
                    final String sourceUrl = StringsKt.isBlank(normalizedCode)
                            ? owner.getAccount().getDeviceNumber() : normalizedCode;
                    final String encodedCode = Uri.encode(sourceUrl);
                    final String token = TokenRefresher.activeToken();
                    final String shortValue = token == null ? null : Uri.encode(token);
                    final String shortSuffix = shortValue == null ? "" : ("&short=" + shortValue);
                    return base + "/activate?code=" + encodedCode + shortSuffix; }
            case 9: {
                    MainActivity owner = activity;
                    owner.scheduleRefreshTimer();
                    return Unit.INSTANCE;
                }
            case 10: {
                    MainActivity owner = activity;
                    // The overlay receives action 6 (pause the preview), 7 (no-op), 8 (activation
                    // URL) and 9 (refresh timer); this branch only builds the overlay and returns
                    // it.
                    return new LicenseOverlay(owner, owner.getAccount(),
                            owner.mainHandler, owner.networkExecutor,
                            new MainActivityAction(owner, 6),
                            new MainActivityAction(owner, 7),
                            new MainActivityAction(owner, 8),
                            new MainActivityAction(owner, 9));
                }
            case 11:
                    activity.previewPlayer.resume();
                    return Unit.INSTANCE;
            case 12: {
                    MainActivity owner = activity;
                    return new LoadingOverlay(owner);
                }
            case 13: {
                    MainActivity m = activity;
                    // The card gets action 3, which is true when no license overlay exists, and
                    // action 4, which refreshes the system settings tab when it is visible.
                    return new UpdateCard(m, m.mainHandler, m.networkExecutor,
                            new MainActivityAction(m, 3), new MainActivityAction(m, 4));
                }
            case 14: {
                    MainActivity m = activity;
                    // The loading text is shown before the update check starts.
                    m.getCatalogStore().showLoading("Connecting to your server…");
                    m.checkForUpdates(false);
                    return Unit.INSTANCE;
                }
            case 15: {
                    MainActivity owner = activity;
                    // The popup gets action 5, the same license-overlay gate as case 3, and an
                    // ItemAction with id 1.
                    return new AnnouncementPopup(owner, new MainActivityAction(owner, 5),
                            new ItemAction(owner, 1));
                }
            case 16:
                    // Posting to the main handler defers the refresh to a later pass of that
                    // handler's looper; the call returns before the refresh runs.
                    activity.mainHandler.post(new ScreenRefreshTask(activity, 0));
                    return Unit.INSTANCE;
            case 17: {
                    MainActivity owner = activity;
                    // FALLBACK stays as the result when the returned code is blank, on an HTTP
                    // status not mapped below, and on any exception other than ApiException.
                    ShortCodeOutcome result = ShortCodeFailure.FALLBACK;
                    // createShortCode throws ApiException carrying the HTTP status on failure.
                    try {
                        String baseUrl = owner.getAccount().getBaseUrl();
                        // No token is passed; the request carries the device number and the stored
                        // device secret, which getString gives as null when none is stored.
                        ShortCodeResponse r = new DeviceApi(baseUrl, null, 1).createShortCode(
                                owner.getAccount().getDeviceNumber(),
                                owner.getAccount().getString("laratv_device_secret"));
                        String code = r.code;
                        // A non-blank code becomes a TtlCode with the remaining lifetime in
                        // seconds taken from the response.
                        if (!StringsKt.isBlank(code)) result = new TtlCode(code, ShortCodeResponse.remainingTtlSeconds(r));
                    } catch (ApiException apiEx) {
                        int statusCode = apiEx.statusCode;
                        // 429 and 503 yield a TimedRefresh carrying retryAfterSec as received. 403
                        // maps to LOW_LATENCY and 404 to NORMAL. A 500, for example, keeps
                        // FALLBACK.
                        if (statusCode == 429 || statusCode == 503) {
                            Integer apiRetry = apiEx.retryAfterSec;
                            result = new TimedRefresh(apiRetry);
                        } else if (statusCode == 403) result = ShortCodeFailure.LOW_LATENCY;
                        else if (statusCode == 404) result = ShortCodeFailure.NORMAL;
                    } catch (Exception networkError) {
                        // Any other failure keeps the fallback.
                    }
                    return result;
                }
            case 18: {
                    MainActivity owner = activity;
                    owner.setSection(NavSection.LIVE);
                    return Unit.INSTANCE;
                }
            case 19: {
                    Activity owner = activity;
                    // finishAffinity closes this activity together with the activities below it in
                    // the current task that share its affinity.
                    owner.finishAffinity();
                    return Unit.INSTANCE;
                }
            case 20: {
                    MainActivity out = activity;
                    // Catch Up needs Xtream credentials: taken from the playlist URL, else from
                    // a channel of the playlist.
                    XtreamCredentials cred = ServerUrlHelper.parseCredentials(out.currentPlaylist.sourceUrl);
                    // The playlist URL is tried first; the first live channel's URL is parsed only
                    // when the playlist URL yields no credentials.
                    if (cred == null) {
                        Channel xt = ChannelCatalog.findFirstLiveChannel(out.getApplicationContext(), out.currentPlaylist.id);
                        if (xt != null) cred = ServerUrlHelper.parseCredentials(xt.url);
                    }
                    if (cred == null) {
                        // Without credentials only a short toast is shown and no activity is
                        // started.
                        Toast.makeText(out, "Catch Up needs an Xtream playlist — this one carries no panel credentials.", android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        // The static pendingSource is set before startActivity, and the source URL
                        // also travels in the intent extra.
                        CatchUpActivity.pendingSource = out.currentPlaylist;
                        Intent intent = new Intent(out, CatchUpActivity.class);
                        intent.putExtra("com.evvirix.tv.CATCHUP_SOURCE_URL", out.currentPlaylist.sourceUrl);
                        out.startActivity(intent);
                    }
                    return Unit.INSTANCE; }
            case 21: {
                    MainActivity owner = activity;
                    owner.setSection(NavSection.MOVIES);
                    return Unit.INSTANCE;
                }
            case 22: {
                    MainActivity owner = activity;
                    owner.currentTab = SettingsSection.PLAYLISTS;
                    owner.setSection(NavSection.SETTINGS);
                    return Unit.INSTANCE;
                }
            case 23: {
                    MainActivity m = activity;
                    m.setSection(NavSection.SERIES);
                    return Unit.INSTANCE;
                }
            case 24: {
                    MainActivity owner = activity;
                    owner.currentTab = SettingsSection.ACCOUNT;
                    owner.setSection(NavSection.SETTINGS);
                    return Unit.INSTANCE;
                }
            case 25: {
                    // Asks for a first parental PIN.
                    MainActivity outer = activity;
                    // The PIN callback carries action 27, which re-applies the layout mode and
                    // shows the long "PIN set" toast.
                    ParentalControls.showPinDialog(
                            outer, "Choose a parental PIN",
                            "Pick 4 digits. You'll need them to open locked groups and to change these settings.",
                            new PinEntryCallback(outer, new MainActivityAction(outer, 27), 0));
                    return Unit.INSTANCE; }
            case 26: {
                    MainActivity owner = activity;
                    owner.refreshAndRestoreFocus();
                    String confirm = "Parental PIN changed";
                    Toast.makeText(owner, confirm, android.widget.Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE; }
            case 27: {
                    MainActivity owner = activity;
                    owner.applyLayoutMode();
                    String confirm = "Parental PIN set. Now pick the groups to lock.";
                    Toast.makeText(owner, confirm, android.widget.Toast.LENGTH_LONG).show();
                    return Unit.INSTANCE; }
            case 28: {
                    MainActivity owner = activity;
                    // The prompt and ParentalAction id 2 are handed to guardWithPin; this branch
                    // opens nothing itself.
                    ParentalControls.guardWithPin(owner, "Enter the parental PIN to manage parental control.",
                    new ParentalAction(owner, 2)
                    );
                    return Unit.INSTANCE;
                }
            default: {
                    MainActivity outer = activity;
                    // Ends an unlocked PIN session before the layout is applied again.
                    if (UiUtils.pinUnlocked) {
                        UiUtils.pinUnlocked = false;
                        UiUtils.lockGeneration++;
                    }
                    outer.applyLayoutMode();
                    Toast.makeText(outer, "Locked", Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE; }
        }
    }
}
