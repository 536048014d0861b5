/*
 * Carries out one of twenty-six posted actions for the app's screens, image loader, token
 * refresher, update card and players, chosen by the integer kind given at construction. Each
 * instance holds a target and a payload whose types depend on the kind, and run casts both before
 * acting. Several kinds fetch data inside try blocks that wrap any Throwable in a Failure, then
 * hand the outcome to another DispatchTask, PostedTask or BackgroundTask posted to a handler or UI
 * thread. Kinds 5 and 3 chain this way, as do kinds 6 and 7. Results are dropped when the activity
 * is finishing or a newer request has replaced the one answered.
 */
package app.tasks;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.VpnManager;
import app.actions.VpnProfile;
import app.audio.AudioHolder;
import app.catalog.ChannelCatalog;
import app.collections.CollectionUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import app.math.MathUtils;
import app.jobs.ProgressRunnable;
import kotlin.Result.Failure;
import result.ResultKt;
import kotlin.NoWhenBranchMatchedException;
import app.surface.SurfaceListener;
import app.text.StringUtils;
import kotlin.text.Charsets;

import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.MovieDetailActivity;
import com.evvirix.tv.PlayerActivity;
import com.evvirix.tv.R;
import com.evvirix.tv.SeriesDetailActivity;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

import app.ui2.ActivationStore;
import app.ui2.ActivityRefresher;
import app.ui2.ActivityTicker;
import app.ui2.ApiException;
import app.ui2.PlaylistLoader;
import app.ui2.AppUpdater;
import app.ui2.ArchivedChannel;
import app.ui2.BackgroundTask;
import app.ui2.BitmapResult;
import app.ui2.CastAdapter;
import app.ui2.CatchUpFocusRunnable;
import app.ui2.Channel;
import app.ui2.SeriesIndex;
import app.ui2.ImageLoader;
import app.ui2.LiveStreamLoader;
import app.ui2.LoadingOverlay;
import app.ui2.ItemAction;
import app.ui2.MovieMeta;
import app.ui2.NavSection;
import app.ui2.LicenseOverlay;
import app.ui2.Playlist;
import app.ui2.ShortCodeFailure;
import app.ui2.ShortCodeOutcome;
import app.ui2.SeriesRepository;
import app.ui2.StreamMeasureMode;
import app.ui2.StreamMeasureRunnable;
import app.ui2.StreamQualityMonitor;
import app.ui2.StringTransformer;
import app.ui2.ThumbnailHolder;
import app.ui2.TimedRefresh;
import app.ui2.TokenRefresher;
import app.ui2.TtlCode;
import app.ui2.UiUtils;
import app.ui2.UpdateCard;
import app.ui2.XtreamCredentials;
import app.ui2.XtreamSeries;
import app.ui2.XtreamSeriesInfo;

/** Runs one of several posted actions; {@code kind} selects which one. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; 0 through 25 each have a case, and any other value falls to the
     * default branch.
     */
    public final int kind;
    /**
     * Object acted on by the selected branch (an activity, view, helper, file or URL), cast to the
     * type that kind expects.
     */
    public final Object target;

    /**
     * Second argument for the branch (credentials, a result, a profile, a set of ids and so on); a
     * mismatched type fails with ClassCastException in run.
     */
    public final Object payload;

    /**
     * Shortcut for kind 15, which connects the given VPN profile using the activity's application
     * context.
     */
    public DispatchTask(MainActivity target, VpnProfile payload) {
        this.kind = 15;
        this.target = target;
        this.payload = payload;
    }

    /**
     * General form; the caller must pair kind with a target and payload of the types that case
     * casts to.
     */
    public DispatchTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Dispatches on kind; every case returns on its own, so no branch falls through into another,
     * and the default branch sits before cases 1 and 0 without affecting them.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        // Shortest delay, in milliseconds, used by kinds 23 and 14 when scheduling the next check.
        final long DEFAULT_VALIDATION_INTERVAL_MS = 15_000L;
        // Longest delay, in milliseconds, used as the upper clamp and fallback delay for token
        // checks.
        final long EXPIRY_CHECK_INTERVAL_MS = 60_000L;
        switch (kind) {
            case 25:
            {
                // Fetches version info and posts the outcome, success or Failure, to the card's
                // handler as PostedTask kind 19 along with the endpoint.
                final UpdateCard card = (UpdateCard) target;
                final ItemAction endpoint = (ItemAction) payload;
                Object result;
                try {
                    result = AppUpdater.fetchVersionInfo(card.activity);
                } catch (Throwable t) {
                    result = new Failure(t);
                }
                card.handler.post(new PostedTask(card, result, endpoint, 19));
                return;
            }
            case 24: {
                StreamQualityMonitor monitor = (StreamQualityMonitor) this.target;
                ActivationStore activationStore = (ActivationStore) payload;
                Object raw;
                try {
                    // Asks the credentials built from the activation store for the measure mode of
                    // this device; any exception becomes a Failure, so nothing escapes run.
                    raw = activationStore.buildCredentials().getStreamQualityMode(activationStore.getDeviceNumber());
                } catch (Throwable t) {
                    raw = new Failure(t);
                }
                Throwable exception;
                if (!(raw instanceof Failure)) {
                    StreamMeasureMode mode = (StreamMeasureMode) raw;
                    // Persists the end time only while the mode is active and writes 0 otherwise,
                    // so a stored value of 0 marks measuring as off.
                    monitor.context.getSharedPreferences("evvirix",0).edit()
                            .putLong("stream_measure_until_ms", mode.active? mode.untilEpochMs : 0L )
                            .apply();
                    monitor.handler.post(new StreamMeasureRunnable(monitor, mode, 0));
                }
                // The same result is checked again so a failed fetch is only logged and leaves the
                // stored end time unchanged.
                exception = ResultKt.exceptionOrNull(raw);
                if (exception != null) {
                    Log.w("EvviRixQuality", "measure-mode fetch failed", exception);
                }
                return;
            }
            case 23: {
                TtlCode ttlCode = (TtlCode) this.target;
                ShortCodeOutcome refreshSource = (ShortCodeOutcome) payload;
                // A non-null TtlCode means a fresh code arrived, so every pending refresher is
                // told to refresh; without one, refreshers run only when a held token has stopped
                // being active, after the token is cleared.
                if (ttlCode != null) {
                    for (ActivityRefresher refresher : (List<ActivityRefresher>) CollectionUtils.toList(TokenRefresher.pendingSet)) { refresher.refresh(); }
                } else if (TokenRefresher.token != null) {
                    TokenRefresher tokenRefresher = TokenRefresher.INSTANCE;
                    if (TokenRefresher.activeToken() == null) {
                        TokenRefresher.token = null;
                        for (ActivityRefresher refresher : (List<ActivityRefresher>) CollectionUtils.toList(TokenRefresher.pendingSet)) { refresher.refresh(); }
                    }
                }
                if (TokenRefresher.scheduled) {
                    // Counts consecutive checks without a TtlCode and resets to 0 on success; the
                    // count limits the fast 4 s retries further down.
                    TokenRefresher.retryCount = ttlCode == null ? TokenRefresher.retryCount + 1 : 0;
                    Handler handler = TokenRefresher.mainHandler;
                    ProgressRunnable progressRunnable = TokenRefresher.timeoutTask;
                    // Removes any queued timeout task first so only one check stays scheduled
                    // after postDelayed.
                    handler.removeCallbacks(progressRunnable);
                    long delay;
                    if (refreshSource instanceof TtlCode) {
                        long ttl = (long) (((TtlCode) refreshSource).ttlSeconds);
                        // Schedules the next check 30 s before the TTL ends but never sooner than
                        // 15 s: a TTL of 300 gives 270 000 ms, while 40 gives 10 000 ms, raised to
                        // 15 000 ms.
                        long computed = ttl * 1000L - 30_000L;
                        delay = computed >= DEFAULT_VALIDATION_INTERVAL_MS ? computed : DEFAULT_VALIDATION_INTERVAL_MS;
                    } else if (refreshSource instanceof TimedRefresh) {
                        Integer intervalSeconds = ((TimedRefresh) refreshSource).seconds;
                        // A server-given interval is held between 5 s and 60 s, with 30 s when
                        // absent: 2 becomes 5 000 ms and 120 becomes 60 000 ms.
                        long ms = intervalSeconds != null ? (long) intervalSeconds * 1000L : 30_000L;
                        delay = MathUtils.clamp(ms, 5_000L, EXPIRY_CHECK_INTERVAL_MS);
                    } else if (Intrinsics.areEqual(refreshSource, ShortCodeFailure.LOW_LATENCY)) {
                        delay = EXPIRY_CHECK_INTERVAL_MS;
                    } else if (!Intrinsics.areEqual(refreshSource, ShortCodeFailure.NORMAL) && !Intrinsics.areEqual(refreshSource, ShortCodeFailure.FALLBACK)) {
                        // Any outcome other than the listed kinds and the three ShortCodeFailure
                        // values throws here instead of scheduling a check.
                        throw new NoWhenBranchMatchedException();
                    } else {
                        // Retries every 4 s while no token is held and at most 8 failures in a row
                        // have been counted; from the ninth on, or once a token exists, it waits
                        // 60 s.
                        delay = (TokenRefresher.token == null && TokenRefresher.retryCount <= 8) ? 4_000L : EXPIRY_CHECK_INTERVAL_MS;
                    }
                    handler.postDelayed(progressRunnable, delay);
                }
                return;
            }
            case 22: {
                ImageView scrollDownIndicator = (ImageView) this.target;
                // Direction 1 asks whether content remains below the visible area, so the
                // indicator shows only while the user can still scroll down.
                boolean canScroll = ((ScrollView) payload).canScrollVertically(1);
                scrollDownIndicator.setVisibility(canScroll ? View.VISIBLE : View.GONE);
                return;
            }
            case 21: {
                SeriesDetailActivity activity = (SeriesDetailActivity) this.target;
                XtreamCredentials credentials = (XtreamCredentials) payload;
                Object result;
                try {
                    // Loads the full series list; a failure yields null and ends the branch with
                    // no UI update.
                    result = SeriesRepository.fetchSeries(credentials);
                } catch (Throwable t) {
                    result = new Failure(t);
                }

                List seriesList = (List) (result instanceof Failure? null: result);
                if (seriesList != null) {

                    String name = activity.seriesName;
                    // Looks up the series matching the activity's stored name; when there is no
                    // match, or fetching its info fails, nothing is posted and the screen keeps
                    // its current state.
                    XtreamSeries match = new SeriesIndex(seriesList).findSeries(name);
                    if (match != null) {
                        Object infoResult;
                        try {
                            infoResult = SeriesRepository.fetchSeriesInfo(credentials, match.seriesId);
                        } catch (Throwable t) {
                            infoResult = new Failure(t);
                        }
                        XtreamSeriesInfo info = (XtreamSeriesInfo) (infoResult instanceof Failure ? null: infoResult);
                        if (info != null) {
                            // Hands the credentials and info to PostedTask kind 16 on the UI
                            // thread, since this branch may run elsewhere.
                            activity.runOnUiThread(new PostedTask(activity, credentials, info, 16));
                        }
                    }
                }
                return;
            }
            case 20: {
                View channelItemView = (View) this.target;
                PlayerActivity activity = (PlayerActivity) payload;
                // Focuses the channel row and scrolls the sidebar so the row sits the UiUtils.dp
                // offset for 120 below the top edge.
                channelItemView.requestFocus();
                ScrollView channelScrollView = activity.sidebarChannelScroll;
                if (channelScrollView != null) {
                    int channelScrollOffset = 120;
                    int top = channelItemView.getTop() - UiUtils.dp(activity, channelScrollOffset);
                    // Rows near the top would give a negative scroll target; for example, a top of
                    // 200 with an offset of 240 gives -40, which becomes 0.
                    if (top < 0) {
                        top = 0;
                    }
                    channelScrollView.smoothScrollTo(0, top);
                }
                return;
            }
            case 18:
            {
                MovieDetailActivity activity = (MovieDetailActivity) this.target;
                MovieMeta richMeta = (MovieMeta) this.payload;
                String fullPlot = richMeta.overview;
                TextView authorView = activity.durationView;
                if (authorView != null) {
                    // Each detail view is filled, then hidden when its text is null or blank, so
                    // empty metadata leaves no blank row; null views are skipped.
                    authorView.setText(MovieDetailActivity.formatRuntime(richMeta.runtime));
                    CharSequence text = authorView.getText();
                    authorView.setVisibility(!(text != null && !StringUtils.isNullOrBlank(text)) ? View.GONE : View.VISIBLE);
                }
                List cast = richMeta.cast;
                // The description is replaced only when the overview has text, so a blank overview
                // keeps whatever was shown before.
                if (!StringUtils.isNullOrBlank(fullPlot)) {
                    TextView descriptionView = activity.descriptionView;
                    if (descriptionView != null) descriptionView.setText(fullPlot);
                }
                TextView directorView = activity.genresView;
                if (directorView != null) {
                    directorView.setText(MovieDetailActivity.formatCast((List) richMeta.genres));
                    CharSequence text2 = directorView.getText();
                    directorView.setVisibility(!(text2 != null && !StringUtils.isNullOrBlank(text2)) ? View.GONE : View.VISIBLE);
                }
                TextView castLabelView = activity.taglineView;
                if (castLabelView != null) {
                    // Shows at most the first 5 cast entries joined with ", " through
                    // StringTransformer 4; if that yields blank text the view is hidden.
                    List names = CollectionUtils.take(cast, 5);
                    String castString = CollectionUtils.joinToString(names, ", ", null, new StringTransformer(4), 30);
                    if (StringUtils.isNullOrBlank(castString)) {
                        castLabelView.setVisibility(View.GONE);
                    } else {
                        castLabelView.setText(castString);
                        castLabelView.setVisibility(View.VISIBLE);
                    }
                }
                TextView castView = activity.infoView;
                if (castView != null) {
                    String director = richMeta.director;
                    if (director != null && !StringUtils.isNullOrBlank(director)) {
                        castView.setText(director);
                        castView.setVisibility(View.VISIBLE);
                    } else {
                        castView.setVisibility(View.GONE);
                    }
                }
                // The cast header and list are only made visible and given an adapter when there
                // is cast; with an empty list they are left as they were.
                if (!cast.isEmpty()) {
                    View pendingView = activity.castHeader;
                    if (pendingView != null) {
                        pendingView.setVisibility(View.VISIBLE);
                    }
                    RecyclerView castRecyclerView = activity.castList;
                    if (castRecyclerView != null) {
                        castRecyclerView.setVisibility(View.VISIBLE);
                        castRecyclerView.setAdapter(new CastAdapter(activity, cast));
                    }
                }
                return;
            }
            case 19: {
                final MovieDetailActivity activity = (MovieDetailActivity) this.target;
                Channel ch = (Channel) this.payload;

                Object loadResult;
                try {
                    // A load failure becomes an empty list, and only a non-empty result replaces
                    // activity.items, so a failed or empty load keeps the previous items.
                    loadResult = UiUtils.loadItems(ch.url);
                } catch (Throwable t) {
                    loadResult = new Failure(t);
                }
                List episodes = (List) (loadResult instanceof Failure? CollectionsKt.emptyList(): loadResult);
                if (!episodes.isEmpty()) activity.items = episodes;
                return;
            }
            case 17: {
                // The target carries a fetch result; a Failure is ignored and a list is passed to
                // syncPlaylists with both flags false.
                Serializable result = (Serializable) this.target;
                MainActivity activity = (MainActivity) this.payload;
                if (!(result instanceof Failure)) {
                    activity.syncPlaylists((List) result, false, false);
                }
                return;
            }
            case 16: {
                MainActivity activity = (MainActivity) this.target;
                Channel requestedChannel = (Channel) this.payload;
                // Applies the channel only if it is still the pending preview; a late reply for a
                // channel the user has since left is dropped.
                if (Intrinsics.areEqual(activity.pendingPreviewId, requestedChannel.id)) {
                    activity.currentChannel = requestedChannel;
                    activity.previewPlayer.channelUrl = requestedChannel.id;
                    activity.renderPreview();
                }
                return;
            }
            case 15: {
                VpnManager instance = VpnManager.instance;
                MainActivity activity = (MainActivity) this.target;
                VpnProfile currentProfile = (VpnProfile) payload;

                Context applicationContext = activity.getApplicationContext();
                // Passes the application context, not the activity, to the VPN connection.
                instance.connect(applicationContext, currentProfile);
                return;
            }
            case 14:
            {
                MainActivity activity = (MainActivity) this.target;
                ApiException deferredError = (ApiException) this.payload;
                // Nothing is scheduled for an activity that is closing.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // The Retry-After seconds are held between 10 s and 5 min; with none the value is
                // 60 s. For example, 5 becomes 10 000 ms, 90 becomes 90 000 ms and 600 becomes
                // 300 000 ms.
                activity.lastChannelId = MathUtils.clamp(deferredError.retryAfterSec != null ? deferredError.retryAfterSec.intValue() * 1000L : 60_000L, 10_000L, 300_000L);
                ActivityTicker hideHintTask = activity.hideHintTask;
                Handler mainHandler = activity.mainHandler;
                // Reschedules the hint task only while the activity is resumed; removing the
                // queued one first keeps a single pending instance.
                if (activity.resumed) {
                    mainHandler.removeCallbacks(hideHintTask);
                    Long deferralDelayMs = activity.lastChannelId;
                    long delay;
                    if (deferralDelayMs != null) {
                        delay = deferralDelayMs.longValue();
                    } else {
                        LicenseOverlay playback = activity.getPlayback();
                        delay = (playback.blockingOverlay == null && playback.disabledOverlay == null && playback.expiredOverlay == null && !activity.hasOpenPanel()) ? 60_000L : DEFAULT_VALIDATION_INTERVAL_MS;
                    }
                    mainHandler.postDelayed(hideHintTask, delay);
                }
                return;
            }

            case 13: {
                SharedPreferences prefs = (SharedPreferences) this.target;
                final MainActivity activity = (MainActivity) this.payload;

                // Playlists are stored as a JSON array string; a missing or blank value yields an
                // empty list.
                String json = prefs.getString("playlists_v2", "");
                if (json == null) {
                    json = "";
                }
                ArrayList loadedPlaylists = new ArrayList<>();
                if (!StringUtils.isNullOrBlank(json)) {
                    // A parse error ends the loop and is swallowed, so playlists parsed before the
                    // bad entry are kept and later ones are lost.
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        int length = jsonArray.length();

                        for (int index = 0; index < length; ++index) {
                            // Array entries that are not objects are skipped.
                            JSONObject jsonObject = jsonArray.optJSONObject(index);
                            if (jsonObject != null) {
                                // Reading playlists requires the repository to be set; otherwise
                                // an uninitialized-property exception is thrown and escapes run.
                                if (activity.appState == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repository");
                                    throw null;
                                }
                                loadedPlaylists.add(PlaylistLoader.parsePlaylistJson(jsonObject));
                            }
                        }
                    } catch (Throwable t) {
                    }
                }
                Context context = activity.getApplicationContext();

                ArrayList resultList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(loadedPlaylists, 10));
                for (Object item : loadedPlaylists) {
                    final Playlist playlist = (Playlist) item;
                    Playlist playlistAfterMigrate = playlist;
                    // Playlists that still hold channels have them written to the channel catalog
                    // under their id; the copy from Playlist.copy replaces the original in the
                    // result even when that write throws.
                    if (!playlist.channels.isEmpty()) {
                        try {
                            ChannelCatalog.replaceChannels(context, playlist.id, playlist.channels);
                        } catch (Throwable t3) {
                        }
                        playlistAfterMigrate = Playlist.copy(playlist, null, null, null, 0L, null, null, 0L, 0, null, false, null, 16379);
                    }

                    resultList.add(playlistAfterMigrate);
                }
                // Stored ids default to the empty string when absent, so the next step always
                // receives non-null ids.
                String activeId = prefs.getString("active_playlist_id", "");
                String activePlaylistId = activeId == null ? "" : activeId;
                String defaultId = prefs.getString("default_playlist_id", "");
                String defaultPlaylistId = defaultId == null ? "" : defaultId;
                // The rebuilt list, in stored order, and both ids go to BackgroundTask kind 5 on
                // the main handler.
                activity.mainHandler.post(new BackgroundTask(activity, resultList, activePlaylistId, defaultPlaylistId, 5));
                return;
            }

            case 12: {
                final MainActivity activity = (MainActivity) this.target;
                Iterable activePlaylists = (Iterable) this.payload;
                // Skips all updates for an activity that is finishing or destroyed; otherwise each
                // playlist is refreshed by id with the flag false.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                for (Object item : activePlaylists) {
                    Playlist activePlaylist = (Playlist) item;
                    activity.updatePlaylist(activePlaylist.id, false);
                }
                return;
            }
            case 11: {
                final MainActivity activity = (MainActivity) this.target;
                Set deletedPlaylistIds = (Set) this.payload;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Removes the deleted ids from both favorites and history, persists them, then
                    // rebuilds the layout to reflect the change.
                    activity.favoriteIds.removeAll(deletedPlaylistIds);
                    activity.history.removeAll(deletedPlaylistIds);
                    activity.saveFavoritesAndHistory();
                    activity.applyLayoutMode();
                }
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) this.target;
                Playlist freshPlaylist = (Playlist) payload;
                // Clears the search and dirty flag before switching, so the fresh playlist is
                // shown unfiltered.
                activity.searchQuery = "";
                activity.dirty = false;

                Playlist playlist = freshPlaylist;
                activity.savePlaylist(playlist);
                activity.currentPlaylist = playlist;
                String newPlaylistId = activity.activePlaylistId = (String) playlist.id;
                // The new playlist becomes the default only when no default is set yet.
                if (StringUtils.isNullOrBlank(activity.defaultPlaylistId)) {
                    activity.defaultPlaylistId = (String) newPlaylistId;
                }
                activity.currentScreen = NavSection.LIVE;
                activity.selectedCategory = activity.resolveDefaultFilter(NavSection.LIVE);
                // Opens on the live section with its default filter and selects the first channel,
                // or null when the list is empty.
                activity.currentChannel = (Channel) CollectionUtils.firstOrNull((List) activity.loadChannels());
                activity.previewPlayer.reset();
                activity.persistState();
                activity.applyLayoutMode();
                activity.refreshEpg();
                Context context = activity;
                // Reports the channel count, for example "Loaded 250 channels".
                String message = "Loaded " + playlist.channels.size() + " channels";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
            case 9: {
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.target;
                MediaPlayer player = (MediaPlayer) this.payload;
                // Acts only if this player is still the activity's current one; events from a
                // replaced player are ignored.
                if (activity.mediaPlayer == player) {
                    try {
                        // Errors while enabling the video track are ignored so the layout still
                        // updates.
                        player.setVideoTrackEnabled(true);
                    } catch (Throwable t) {
                    }
                    activity.updateVideoLayout();
                }
                return;
            }
            case 8: {
                LibVlcFallbackActivity activity = (LibVlcFallbackActivity) this.target;
                MediaPlayer.Event vEvent = (MediaPlayer.Event) this.payload;

                View progress = activity.progressBar;
                // The progress view must exist by now; otherwise an uninitialized-property
                // exception is thrown.
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // Shows the spinner while buffering is below 100 percent: 99.5 shows it and 100
                // hides it.
                progress.setVisibility(vEvent.getBuffering() < 100.0F ? View.VISIBLE : View.GONE);
                return;
            }

            case 7: {
                File negativeCacheFile = (File) target;
                String negativeKey = (String) payload;
                ConcurrentHashMap negativeCache = ImageLoader.negativeCache;
                try {
                    Long timestamp = (Long) negativeCache.get(negativeKey);
                    // Builds one record "timestamp TAB key NEWLINE", using the time stored in the
                    // negative cache or, if none, the current time.
                    String line = (timestamp != null ? (long) timestamp : (long) System.currentTimeMillis()) + "\t" + negativeKey + "\n";
                    Charset utf8Charset = Charsets.UTF_8;
                    // Opens the file in append mode so each failed URL adds a line instead of
                    // rewriting the file.
                    FileOutputStream stream = new FileOutputStream(negativeCacheFile, true);
                    try {
                        // On a write error the stream is closed with that error attached and
                        // rethrown, reaching the outer catch, which drops it; a failed write never
                        // stops the size check below.
                        android.support.v4.media.session.a_2.n0(stream, line, utf8Charset);
                    } catch (Throwable writeError) {
                        CloseableKt.closeFinally(stream, writeError);
                        throw writeError;
                    }
                    stream.close();
                } catch (Throwable t) {
                }
                int MAX_NEGATIVE_FILE_ENTRIES = 4000;
                // Once the in-memory map holds more than 4000 entries the whole file is saved
                // again from the map.
                if (negativeCache.size() > MAX_NEGATIVE_FILE_ENTRIES) {
                    ImageLoader imageLoader = ImageLoader.INSTANCE;
                    imageLoader.saveNegativeCache(negativeCacheFile);
                }
                return;
            }
            case 6: {
                String imageUrl = (String) target;
                BitmapResult drawableHolder = (BitmapResult) payload;

                // Takes every callback waiting on this URL out of the pending map; with none
                // waiting an empty list is used.
                List pending = (List) ImageLoader.pendingCallbacks.remove(imageUrl);
                if (pending == null) {
                    pending = CollectionsKt.emptyList();
                }

                List callbacks = pending;
                Bitmap loadedBitmap = drawableHolder.bitmap;
                if (loadedBitmap != null) {
                    // Caches the bitmap, then updates only views still tagged with this URL; views
                    // reused for another image keep their content and get no callback.
                    ImageLoader.bitmapCache.put(imageUrl, loadedBitmap);
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        ThumbnailHolder holder = (ThumbnailHolder) iterator.next();
                        if (Intrinsics.areEqual(holder.imageView.getTag(R.style.AppTheme_Launch), imageUrl)) {
                            holder.imageView.setImageBitmap(loadedBitmap);
                            Function1 resultLoader = holder.loader;
                            if (resultLoader != null) {
                                resultLoader.invoke(Boolean.TRUE);
                            }
                        }
                    }
                } else {
                    // A missing cached image is recorded once: putIfAbsent returns null only for
                    // the first failure of a URL, and only then is kind 7 queued to append it to
                    // the file.
                    if (drawableHolder.cached
                            && ImageLoader.negativeCache.putIfAbsent(imageUrl, System.currentTimeMillis()) == null) {
                        File negativeCacheFileOrNull = ImageLoader.negativeCacheFile;
                        if (negativeCacheFileOrNull != null) {
                            ImageLoader.decodeExecutor.execute(new DispatchTask(negativeCacheFileOrNull, imageUrl, 7));
                        }
                    }
                    // Each waiting view still tagged with this URL is told the load failed by
                    // invoking its loader with false.
                    for (ThumbnailHolder holder2 : (List<ThumbnailHolder>) callbacks) {
                        if (Intrinsics.areEqual(holder2.imageView.getTag(R.style.AppTheme_Launch), imageUrl)) {
                            Function1 resultLoader2 = holder2.loader;
                            if (resultLoader2 != null) {
                                resultLoader2.invoke(Boolean.FALSE);
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                CatchUpActivity activity = (CatchUpActivity) this.target;
                XtreamCredentials credentials = (XtreamCredentials) this.payload;

                Object result;
                try {
                    // Fetches the live streams; a failure becomes null, which kind 3 shows as a
                    // connection error.
                    Map map = LiveStreamLoader.fetchLiveStreams(credentials);
                    result = map;
                } catch (Throwable t) {
                    result = new Failure(t);
                }
                Map archivedMap = (Map) (!(result instanceof Failure) ? result : null);

                activity.runOnUiThread(new DispatchTask(activity, archivedMap, 3));
                return;
            }

            case 4: {
                CatchUpActivity activity = (CatchUpActivity) this.target;
                ArrayList archivedChannels = (ArrayList) this.payload;
                // Results arriving after the activity began finishing are dropped.
                if (!activity.isFinishing()) {
                    activity.archivedChannels = archivedChannels;

                    // An empty list shows the no-catch-up message and hides the right panel
                    // instead of showing an empty list.
                    if (archivedChannels.isEmpty()) {
                        if (activity.statusView != null) {
                            activity.statusView.setText("This provider hasn't enabled catch-up on any channel in this playlist.");
                        }

                        if (activity.rightPanel != null) {
                            activity.rightPanel.setVisibility(View.GONE);
                        }
                    } else {
                        if (activity.statusView != null) {
                            activity.statusView.setText(((List) activity.archivedChannels).size() + " channels with archive");
                        }

                        if (activity.rightPanel != null) {
                            activity.rightPanel.setVisibility(View.VISIBLE);
                        }

                        // Refreshes the list, selects the first channel and posts a focus request
                        // to the list view so focus moves after the list has laid out.
                        activity.adapter.notifyDataSetChanged();
                        activity.selectItem((ArchivedChannel) CollectionUtils.first((List) activity.archivedChannels));
                        if (activity.listView != null) {
                            activity.listView.post(new CatchUpFocusRunnable(activity, 0));
                        }
                    }
                }
                return;
            }

            case 3: {
                CatchUpActivity activity = (CatchUpActivity) this.target;
                Map liveStreams = (Map) this.payload;
                if (!activity.isFinishing()) {
                    // A null map means the fetch failed, so only an error message is shown.
                    if (liveStreams == null) {
                        if (activity.statusView != null) {
                            activity.statusView.setText("Couldn't reach the panel to list archived channels. Back out and try again.");
                        }

                    } else {
                        Playlist src2 = activity.source;
                        // With a source playlist, matching archived channels runs on a new thread
                        // through BackgroundTask kind 1; without one nothing further happens.
                        if (src2 != null) {
                            Context appContext2 = activity.getApplicationContext();
                            (new Thread(new BackgroundTask(activity, appContext2, src2, liveStreams, 1))).start();
                        }
                    }
                }
                return;
            }

            case 2: {
                final LoadingOverlay loadingOverlay = (LoadingOverlay) this.target;
                FrameLayout overlay = (FrameLayout) this.payload;

                // Stops the pulse animation before detaching so it does not keep running on a
                // removed view.
                if (loadingOverlay.pulseAnimator != null) {
                    ((Animator) loadingOverlay.pulseAnimator).cancel();
                }

                loadingOverlay.pulseAnimator = null;
                ViewGroup group = null;
                ViewParent parent = overlay.getParent();
                // The overlay is removed only when its parent is a ViewGroup; the references are
                // cleared either way.
                if (parent instanceof ViewGroup) {
                    group = (ViewGroup) parent;
                }

                if (group != null) {
                    group.removeView((View) overlay);
                }

                loadingOverlay.overlayView = null;
                return;
            }

            default: {
                final UpdateCard card = (UpdateCard) this.target;
                final File apk = (File) payload;
                // Clears the download state and removes the progress overlay before anything else,
                // so the card is reset even if the activity is closing.
                card.downloadStarted = false;
                View overlay = card.downloadOverlay;
                if (overlay != null) {
                    ViewParent parent = overlay.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        viewGroup.removeView(overlay);
                    }

                    card.downloadOverlay = null;
                    card.downloadText = null;
                }

                final Activity install = card.activity;
                // The installer is not opened for an activity that is finishing or destroyed.
                if (install.isFinishing() || install.isDestroyed()) return;
                card.setStatus("Opening the installer…");
                try {
                    // If building the intent or starting the installer throws, the status and a
                    // long toast tell the user to retry.
                    install.startActivity(AppUpdater.buildInstallIntent(install, apk));
                } catch (Throwable t) {
                    card.setStatus("Couldn't open the installer — try again.");
                    Toast.makeText(install, "Couldn't open the installer on this TV.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                final Context context = (Context)this.target;
                final androidx.media3.common.util.ConditionVariable loader = (androidx.media3.common.util.ConditionVariable)this.payload;
                // Stores the audio service before opening the condition, so threads released by
                // open see the manager already set.
                AudioHolder.audioManager = (AudioManager) context.getSystemService("audio");
                loader.open();
                return;
            }

            case 0: {
                final VideoSurfaceHolder surfaceHolder = (VideoSurfaceHolder)this.target;

                final SurfaceTexture texture = (SurfaceTexture) payload;

                final SurfaceTexture oldTexture = surfaceHolder.texture;
                final Surface oldSurface = surfaceHolder.surface;
                // Wraps the new texture in a Surface and stores both before notifying, so the
                // holder never points to a released object.
                final Surface newSurface = new Surface(texture);

                surfaceHolder.texture = texture;
                surfaceHolder.surface = newSurface;

                // Moves every listening player to the new surface; CopyOnWriteArrayList iteration
                // tolerates listeners being added or removed meanwhile.
                for (SurfaceListener listener : (CopyOnWriteArrayList<SurfaceListener>) surfaceHolder.listeners) {
                    listener.player.setVideoSurface(newSurface);
                }

                // The old texture and surface are released only after all players have switched,
                // so no player is left drawing into a released surface.
                if (oldTexture != null) {
                    oldTexture.release();
                }

                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            }
        }
    }
}
