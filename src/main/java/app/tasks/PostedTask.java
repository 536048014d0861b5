/*
 * Runs one of many unrelated jobs, chosen by the int h, with three untyped arguments i, j and k
 * that each branch casts to the types it needs. Branches 0 and 4 log decoder format events and
 * keep the format on the player, and 1 refreshes the period tracker. Branches 2, 3, 7 and 8
 * forward media and DRM callbacks, and 5 releases an audio track. The rest drive screens, device
 * reports and catalog writes. Some branches chain: 10 posts kind 11 to the UI thread, 13 posts a
 * DispatchTask, and 17 posts a StreamMeasureRunnable.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.video.VideoEventDispatcher;
import androidx.media3.exoplayer.video.n0_2;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.ChannelCatalog;
import app.catalog.ChannelEntity;
import app.catalog.ChannelStore;
import app.catalog.ChannelWriter;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.MovieDetailActivity;
import com.evvirix.tv.SeriesDetailActivity;
import com.evvirix.tv.catalog.CatalogDb;
import com.evvirix.tv.catalog.CatalogDb_Impl;

import e0.f1_2;
import e0.x0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import com.google.common.collect.ImmutableList;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

import app.remote.DeviceApi;

import app.ui2.ActivationStore;
import app.ui2.AppUpdateInfo;
import app.ui2.Channel;
import app.ui2.ChannelAdapter;
import app.ui2.SeriesIndex;
import app.ui2.FoundResult;
import app.ui2.ItemAction;
import app.ui2.MovieMeta;
import app.ui2.NavSection;
import app.ui2.PlayerController;
import app.ui2.Playlist;
import app.ui2.SearchResult;
import app.ui2.SeriesRepository;
import app.ui2.StreamMeasureMode;
import app.ui2.StreamMeasureRunnable;
import app.ui2.StreamQualityMonitor;
import app.ui2.StreamQualitySnapshot;
import app.ui2.TitleMatcher;
import app.ui2.UiUtils;
import app.ui2.EmptyResult;
import app.ui2.UpdateCard;
import app.ui2.UpdateStatus;
import app.ui2.XtreamCredentials;
import app.ui2.XtreamSeries;
import app.ui2.XtreamSeriesInfo;
import result.ResultKt;
import kotlin.collections.CollectionsKt;

public final class PostedTask implements Runnable {

    /**
     * Selects the branch of run; any value outside 0 to 19 takes the default catalog-writing
     * branch.
     */
    public final int h;

    /**
     * i, j and k hold the arguments in constructor order. A task built with the wrong types fails
     * with ClassCastException only when it runs, not when it is built.
     */
    public final Object i;

    public final Object j;

    public final Object k;

    public PostedTask(Object first, Object second, Object third, int type) {
        this.h = type;
        this.i = first;
        this.j = second;
        this.k = third;
    }

    /**
     * Builds a kind 12 heartbeat task: i is the API, j the app version and k the platform.
     */
    public PostedTask(MainActivity activity, DeviceApi api, String appVersion, String platform) {
        this.h = 12;
        this.i = api;
        this.j = appVersion;
        this.k = platform;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.h) {
            // Logs event 1017 for a video input format together with its DecoderReuseEvaluation.
            case 0: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.i;
                Format format = (Format) this.j;
                DecoderReuseEvaluation evaluation = (DecoderReuseEvaluation) this.k;
                n0_2 listener = dispatcher.b;
                e0.f0_2 player = ((e0.z_2) listener).a;
                // player.T keeps this format until kind 1 of VideoCountersTask clears it.
                player.T = format;
                f0.i_2 collector = player.r;
                AnalyticsListener.EventTime eventTime = collector.S();
                collector.T(eventTime, 1017, new f0.e_2(eventTime, format, evaluation, 0));
                break;
            }
            case 1: {
                x0_2 queue = (x0_2) this.i;
                ImmutableList.Builder builder = (ImmutableList.Builder) this.j;
                MediaSource.MediaPeriodId readingPeriod = (MediaSource.MediaPeriodId) this.k;
                f0.i_2 collector = queue.c;
                ImmutableList periods = builder.build();
                // tracker.b is replaced on every run, even when the built list is empty.
                f0.h_2 tracker = collector.d;
                Player player = collector.g;
                // Both null checks run before any tracker field changes, so a null player or
                // tracker leaves the tracker untouched.
                player.getClass();
                tracker.getClass();
                tracker.b = ImmutableList.copyOf(periods);
                // An empty list changes only b: e and f keep their old values, and readingPeriod
                // is not checked. With periods [p0, p1], e becomes p0 and f becomes readingPeriod.
                if (!periods.isEmpty()) {
                    tracker.e = (MediaSource.MediaPeriodId) periods.get(0);
                    readingPeriod.getClass();
                    tracker.f = readingPeriod;
                }
                // d is computed from the player and the new b and e only while it is still null,
                // so an existing d is kept. tracker.d then runs with the player's current timeline
                // in both cases.
                if (tracker.d == null) {
                    tracker.d = f0.h_2.b(player, (ImmutableList) tracker.b, (MediaSource.MediaPeriodId) tracker.e, (Timeline.Period) tracker.a);
                }
                tracker.d(player.getCurrentTimeline());
                break;
            }
            case 2: {
                f1_2 forwarder = (f1_2) this.i;
                Pair ids = (Pair) this.j;
                MediaLoadData load = (MediaLoadData) this.k;
                // ids.first is cast to Integer and unboxed to the listener's int parameter, so a
                // null first throws NullPointerException.
                forwarder.b.h.onDownstreamFormatChanged((Integer) ids.first, (MediaSource.MediaPeriodId) ids.second, load);
                break;
            }
            case 3: {
                f1_2 forwarder = (f1_2) this.i;
                Pair ids = (Pair) this.j;
                Exception error = (Exception) this.k;
                // Uses the same Pair layout as kind 2, forwarded as a DRM session manager error.
                forwarder.b.h.onDrmSessionManagerError((Integer) ids.first, (MediaSource.MediaPeriodId) ids.second, error);
                break;
            }
            case 4: {
                g0.z_2 eventHandler = (g0.z_2) this.i;
                Format format = (Format) this.j;
                DecoderReuseEvaluation evaluation = (DecoderReuseEvaluation) this.k;
                AudioRendererEventListener listener = eventHandler.b;
                e0.f0_2 player = ((e0.z_2) listener).a;
                // The audio counterpart of kind 0: the format is kept in player.U and event 1009
                // is logged, with 1 instead of 0 passed to f0.e_2.
                player.U = format;
                f0.i_2 collector = player.r;
                AnalyticsListener.EventTime eventTime = collector.S();
                collector.T(eventTime, 1009, new f0.e_2(eventTime, format, evaluation, 1));
                break;
            }
            case 5: {
                AudioTrack audioTrack = (AudioTrack) this.i;
                Handler handler = (Handler) this.j;
                AudioSink.Listener listener = (AudioSink.Listener) this.k;
                // The finally block runs even when flush or release throws, so the listener post
                // and the counter decrement are not skipped.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // Posting is skipped once the handler's thread has ended, because a post there
                    // would never run.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new a0.a0_2(8, listener));
                    }
                    // v is decremented under lock t, and when it reaches 0, executor u is shut
                    // down and set to null. With v at 2 it becomes 1 and u stays; with v at 1 it
                    // becomes 0 and u is shut down.
                    synchronized (g0.o0_2.t) {
                        int remaining = g0.o0_2.v - 1;
                        g0.o0_2.v = remaining;
                        if (remaining == 0) {
                            ExecutorService executorService = g0.o0_2.u;
                            // getClass makes a null u fail here, inside the lock, before shutdown
                            // is reached.
                            executorService.getClass();
                            executorService.shutdown();
                            g0.o0_2.u = null;
                        }
                    }
                }
                break;
            }
            case 6:
                h2.g0_2.a((h2.g0_2) this.i, (SurfaceView) this.j, (a0.a0_2) this.k);
                break;
            case 7: {
                // Calls the listener with the event target's a and b as the first two arguments
                // and the error last.
                j0.m_2 eventTarget = (j0.m_2) this.i;
                Object listener = this.j;
                Exception error = (Exception) this.k;
                ((DrmSessionEventListener) listener).onDrmSessionManagerError(eventTarget.a, eventTarget.b, error);
                break;
            }
            case 8: {
                // Works like kind 7 but forwards a downstream format change with the load data.
                j0.m_2 eventTarget = (j0.m_2) this.i;
                Object listener = this.j;
                MediaLoadData load = (MediaLoadData) this.k;
                ((MediaSourceEventListener) listener).onDownstreamFormatChanged(eventTarget.a, eventTarget.b, load);
                break;
            }
            case 9: {
                LibVlcFallbackActivity libVlcFallbackActivity = (LibVlcFallbackActivity) this.i;
                MediaPlayer mediaPlayer = (MediaPlayer) this.j;
                Channel channel = (Channel) this.k;
                // Hands the LibVLC player and its channel to the activity.
                libVlcFallbackActivity.onPlaybackStarted(mediaPlayer, channel);
                break;
            }
            case 10: {
                MainActivity mainActivity = (MainActivity) this.i;
                ArrayList channels = (ArrayList) this.j;
                XtreamCredentials xtreamCredentials = (XtreamCredentials) this.k;
                Object result;
                try {
                    // Any throwable becomes a Result.Failure result, which is handled the same as no
                    // series.
                    result = SeriesRepository.fetchSeries(xtreamCredentials);
                } catch (Throwable e) {
                    result = new kotlin.Result.Failure(e);
                }
                // A failure becomes null, so a failure and an empty list both leave the screen
                // unchanged and post nothing.
                List list = (List) (result instanceof kotlin.Result.Failure ? null : result);
                if (list != null && !list.isEmpty()) {
                    SeriesIndex seriesIndex = new SeriesIndex(list);
                    // Sized to the input list, because every channel is carried across in the same
                    // order, whether it matched or not.
                    ArrayList updated = new ArrayList(CollectionsKt.collectionSizeOrDefault(channels, 10));
                    Iterator it = channels.iterator();
                    while (it.hasNext()) {
                        Channel channel = (Channel) it.next();
                        // Channels without a logo take the cover of the matching series.
                        if (x4.k_2.J(channel.logo)) {
                            // Only channels that pass the logo test are looked up by name; a null
                            // match keeps the channel unchanged.
                            XtreamSeries match = seriesIndex.findSeries(channel.name);
                            if (match != null) {
                                String cover = match.cover;
                                if (x4.k_2.J(cover)) {
                                    cover = null;
                                }
                                if (cover != null) {
                                    channel = Channel.copy(channel, cover, 0, 65519);
                                }
                            }
                        }
                        updated.add(channel);
                    }
                    // Passes the original list as j so that kind 11 can tell whether the screen
                    // still shows it.
                    mainActivity.runOnUiThread(new PostedTask(mainActivity, channels, updated, 11));
                    break;
                }
                break;
            }
            case 11: {
                MainActivity mainActivity = (MainActivity) this.i;
                ArrayList expected = (ArrayList) this.j;
                // j is the list the fetch started from, and k is the rebuilt copy.
                ArrayList updated = (ArrayList) this.k;
                // Identity, not equality, of seriesChannels decides here. If the screen changed or
                // the list was replaced during the fetch, the result is dropped.
                if (mainActivity.currentScreen == NavSection.SERIES && mainActivity.seriesChannels == expected) {
                    mainActivity.seriesChannels = updated;
                    ChannelAdapter channelAdapter = mainActivity.gridAdapter;
                    // With no grid adapter the new list is still kept in seriesChannels. With an
                    // adapter, the adapter takes the list and is notified with both the old and
                    // the new list.
                    if (channelAdapter != null) {
                        List previous = channelAdapter.channels;
                        channelAdapter.channels = updated;
                        UiUtils.notifyListChanged(channelAdapter, previous, updated);
                        break;
                    }
                }
                break;
            }
            case 12: {
                DeviceApi deviceApi = (DeviceApi) this.i;
                String appVersion = (String) this.j;
                String platform = (String) this.k;
                try {
                    // The auth token is required first. Any throwable from it, from building the
                    // body or from the request ends the task silently.
                    deviceApi.requireAuthToken();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("app_version", appVersion);
                    if (!x4.k_2.J(platform)) {
                        jSONObject.put("platform", platform);
                    }
                    // POSTs the JSON body to the heartbeat path; the response is not read.
                    DeviceApi.request$default(deviceApi, "POST", "/devices/me/heartbeat", jSONObject, true, null, 48);
                    break;
                } catch (Throwable ignored) {
                    break;
                }
            }
            case 13: {
                ArrayList playlists = (ArrayList) this.i;
                MainActivity mainActivity = (MainActivity) this.j;
                Context context = (Context) this.k;
                // Collects the playlists whose channel check returns false, in their input order.
                ArrayList withoutChannels = new ArrayList();
                Iterator it = playlists.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    Playlist playlist = (Playlist) next;
                    Object hasChannels;
                    try {
                        r4.f_2.b(context);
                        hasChannels = ChannelCatalog.hasChannels(context, playlist.id);
                    } catch (Throwable e) {
                        hasChannels = new kotlin.Result.Failure(e);
                    }
                    // A failed check counts as having channels, so an error never marks a playlist
                    // as empty. For example, if A has channels, B has none and C throws, only B is
                    // collected.
                    Boolean fallback = Boolean.TRUE;
                    if (hasChannels instanceof kotlin.Result.Failure) {
                        hasChannels = fallback;
                    }
                    if (!(Boolean) hasChannels) {
                        withoutChannels.add(next);
                    }
                }
                if (!withoutChannels.isEmpty()) {
                    // Posts kind 12 of DispatchTask to the main handler only when at least one
                    // playlist lacks channels.
                    mainActivity.mainHandler.post(new DispatchTask(mainActivity, withoutChannels, 12));
                    break;
                }
                break;
            }
            // Applies the result of a title search for the channel. A FoundResult fills the page;
            // each of the two empty results sets its own description text.
            case 14: {
                SearchResult searchResult = (SearchResult) this.i;
                Channel channel = (Channel) this.j;
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) this.k;
                if (searchResult instanceof FoundResult) {
                    String rawName = channel.name;
                    MovieMeta movieMeta = ((FoundResult) searchResult).meta;
                    r4.f_2.e(rawName, "rawName");
                    // The meta is cached under the normalized raw name before the activity uses
                    // it.
                    TitleMatcher.matchCache.put(TitleMatcher.normalizeTitle(rawName), movieMeta);
                    // movieMeta and sourceUrl are updated before the layout is rebuilt and
                    // loadMetadata is called.
                    movieDetailActivity.movieMeta = movieMeta;
                    movieDetailActivity.sourceUrl = null;
                    movieDetailActivity.setContentView(movieDetailActivity.buildLayout(channel, movieMeta));
                    movieDetailActivity.loadMetadata();
                } else {
                    // Results other than FoundResult must be one of the two EmptyResult values.
                    // Anything else throws NoWhenBranchMatchedException.
                    if (!searchResult.equals(EmptyResult.notFound)) {
                        if (!searchResult.equals(EmptyResult.unavailable)) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        // A null descriptionView simply skips the message, in either empty case.
                        TextView unavailableView = movieDetailActivity.descriptionView;
                        if (unavailableView != null) {
                            unavailableView.setText("Metadata unavailable \u2014 check your connection.");
                        }
                        break;
                    }
                    TextView descriptionView = movieDetailActivity.descriptionView;
                    if (descriptionView != null) {
                        descriptionView.setText("No description available for this title yet.");
                    }
                }
                break;
            }
            case 15: {
                PlayerController playerController = (PlayerController) this.i;
                MediaPlayer mediaPlayer = (MediaPlayer) this.j;
                SurfaceView surfaceView = (SurfaceView) this.k;
                // Acts only if the controller still holds this exact player and surface, so a task
                // for a replaced pair does nothing.
                if (playerController.vlcPlayer == mediaPlayer && playerController.vlcSurface == surfaceView) {
                    try {
                        // Any throwable from enabling the video track is swallowed.
                        mediaPlayer.setVideoTrackEnabled(true);
                        break;
                    } catch (Throwable ignored) {
                        break;
                    }
                }
                break;
            }
            case 16:
                SeriesDetailActivity.applySeriesInfo((SeriesDetailActivity) this.i, (XtreamCredentials) this.j, (XtreamSeriesInfo) this.k);
                break;
            case 17: {
                StreamQualityMonitor streamQualityMonitor = (StreamQualityMonitor) this.i;
                ActivationStore activationStore = (ActivationStore) this.j;
                StreamQualitySnapshot streamQualitySnapshot = (StreamQualitySnapshot) this.k;
                Object result;
                try {
                    // buildCredentials is inside the try, so its failure is logged like a failed
                    // report.
                    DeviceApi deviceApi = activationStore.buildCredentials();
                    String deviceNumber = activationStore.getDeviceNumber();
                    String quality = streamQualitySnapshot.quality;
                    double score = streamQualitySnapshot.mbps;
                    long durationMs = streamQualitySnapshot.pingMs;
                    // A negative ping (-1: no samples) is sent as null.
                    result = deviceApi.reportStreamQuality(deviceNumber, quality, score, durationMs >= 0L ? Long.valueOf(durationMs) : null, streamQualitySnapshot.rebuffers);
                } catch (Throwable e) {
                    result = new kotlin.Result.Failure(e);
                }
                // On success with a non-null mode, this stores the mode's end time when it is
                // active, otherwise 0, and then posts kind 1 of StreamMeasureRunnable on the
                // monitor's handler. For example, an active mode with untilEpochMs 5000 stores
                // 5000, while an inactive one stores 0 whatever untilEpochMs holds.
                if (!(result instanceof kotlin.Result.Failure)) {
                    StreamMeasureMode streamMeasureMode = (StreamMeasureMode) result;
                    if (streamMeasureMode != null) {
                        // apply updates the in-memory preferences at once and writes them to disk
                        // later.
                        streamQualityMonitor.context.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit().putLong("stream_measure_until_ms", streamMeasureMode.active ? streamMeasureMode.untilEpochMs : 0L).apply();
                        streamQualityMonitor.handler.post(new StreamMeasureRunnable(streamQualityMonitor, streamMeasureMode, 1));
                    }
                }
                // A null success result stores nothing and logs nothing.
                Throwable error = ResultKt.exceptionOrNull(result);
                if (error != null) {
                    Log.w("EvviRixQuality", "quality report failed", error);
                }
                break;
            }
            case 18: {
                UpdateCard updateCard = (UpdateCard) this.i;
                AppUpdateInfo latest = (AppUpdateInfo) this.j;
                AppUpdateInfo fallback = (AppUpdateInfo) this.k;
                Activity activity = updateCard.activity;
                // Nothing is shown once the activity is finishing or destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Shows latest when it is present, otherwise fallback; secondaryCheck runs
                    // only for a non-null latest.
                    updateCard.show(latest != null ? latest : fallback, true);
                    if (latest != null) {
                        updateCard.secondaryCheck.invoke();
                        break;
                    }
                }
                break;
            }
            case 19: {
                UpdateCard updateCard = (UpdateCard) this.i;
                Object result = this.j;
                ItemAction mainActivityAction3 = (ItemAction) this.k;
                Activity activity = updateCard.activity;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // A Result.Failure result skips the status message. The failure text below is shown when
                // ResultKt.exceptionOrNull returns an error.
                if (!(result instanceof kotlin.Result.Failure)) {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
                    updateCard.show(appUpdateInfo, false);
                    updateCard.secondaryCheck.invoke();
                    UpdateStatus status = UiUtils.updateStatus(appUpdateInfo);
                    String message;
                    // UP_TO_DATE is the only status that gets the up-to-date message; every other
                    // status announces the version from versionLabel.
                    switch (status) {
                        case UP_TO_DATE:
                            message = "Ultra Player is up to date.";
                            break;
                        default:
                            message = "Update to " + UpdateCard.versionLabel(appUpdateInfo) + " is available.";
                            break;
                    }
                    mainActivityAction3.invoke(message);
                }
                if (ResultKt.exceptionOrNull(result) != null) {
                    mainActivityAction3.invoke("Couldn't check for updates \u2014 try again later.");
                    break;
                }
                break;
            }
            default: {
                ChannelStore channelStore = (ChannelStore) this.i;
                String playlistId = (String) this.j;
                List channels = (List) this.k;
                int start = 0;
                // The playlist's channels are deleted first, apart from the batch transactions. If
                // a batch throws, the loop stops and the later batches are not inserted.
                channelStore.deleteByPlaylistId(playlistId);
                // Channels are inserted in batches of 500, one transaction per batch.
                while (start < channels.size()) {
                    // With 1200 channels the batches are [0, 500), [500, 1000) and [1000, 1200).
                    // An empty list inserts nothing after the delete.
                    int end = Math.min(start + 500, channels.size());
                    ArrayList entities = new ArrayList(end - start);
                    for (int position = start; position < end; position++) {
                        Channel channel = (Channel) channels.get(position);
                        r4.f_2.e(channel, "<this>");
                        // position stores the channel's index in the whole list, not its index
                        // within the batch.
                        entities.add(new ChannelEntity(0L, playlistId, channel.id, channel.kind, channel.group, channel.name, a0.g_2.q(Locale.US, "US", channel.name, Locale.US, "toLowerCase(...)"), channel.url, channel.logo, channel.tvgId, channel.description, channel.number, position, channel.rating, channel.addedTs, channel.drmScheme, channel.drmLicense, channel.userAgent, channel.referer));
                    }
                    CatalogDb catalogDb = (CatalogDb_Impl) channelStore.holder;
                    catalogDb.assertNotSuspendingTransaction();
                    catalogDb.assertNotMainThread();
                    catalogDb.assertNotMainThread();
                    // Each batch opens its own q2.c_2 over the writable database and starts its
                    // own transaction.
                    q2.c_2 database = new q2.c_2(catalogDb.getOpenHelper().getWritableDatabase());
                    catalogDb.invalidationTracker.syncTriggers(database.database);
                    if (database.m()) {
                        database.e();
                    } else {
                        database.d();
                    }
                    try {
                        ChannelWriter channelWriter = (ChannelWriter) channelStore.data;
                        channelWriter.getClass();
                        channelWriter.database.assertNotMainThread();
                        SupportSQLiteStatement statement;
                        // The held statement is reused only when busy was false, and claiming it
                        // sets busy. Otherwise a new statement is created. release runs in finally
                        // either way.
                        if (channelWriter.busy.compareAndSet(false, true)) {
                            statement = (SupportSQLiteStatement) channelWriter.statementHolder.a();
                        } else {
                            statement = channelWriter.createQuery();
                        }
                        try {
                            Iterator it = entities.iterator();
                            while (it.hasNext()) {
                                ChannelWriter.bind(statement, it.next());
                                statement.executeInsert();
                            }
                        } finally {
                            channelWriter.release(statement);
                        }
                        // The batch is marked successful only after all of its inserts. If an
                        // insert throws, endTransaction runs with the transaction unmarked.
                        catalogDb.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        catalogDb.endTransaction();
                    }
                    // Moves on to the next batch; start only grows, so the loop ends after the
                    // last, possibly partial, batch.
                    start = end;
                }
                break;
            }
        }
    }
}
