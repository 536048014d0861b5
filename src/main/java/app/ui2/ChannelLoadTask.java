package app.ui2;

import android.os.Handler;

import app.callbacks.PlaylistLoadedTask;
import com.evvirix.tv.MainActivity;
import result.ResultKt;

public final class ChannelLoadTask implements Runnable {

    public final MainActivity activity;
    public final String streamUrl;
    public final RemotePlaylistSummary channel;
    public final boolean refresh;
    public final boolean notify;

    public ChannelLoadTask(MainActivity activity, String streamUrl, RemotePlaylistSummary channel,
                    boolean refresh, boolean notify) {
        this.activity = activity;
        this.streamUrl = streamUrl;
        this.channel = channel;
        this.refresh = refresh;
        this.notify = notify;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        Handler handler = activity.mainHandler;
        String streamUrl = this.streamUrl;
        RemotePlaylistSummary channel = this.channel;
        String epgUrl = channel.epgUrl;
        boolean refresh = this.refresh;
        boolean notify = this.notify;
        Object result;
        try {
            PlaylistLoader repository = activity.appState;
            if (repository == null) {
                r4.f_2.g("repository");
                throw null;
            }
            result = repository.loadPlaylist(streamUrl, channel.id,
                    channel.name, channel.hideStreamInfo, refresh);
        } catch (Throwable t) {
            result = new kotlin.Result.Failure(t);
        }

        if (!(result instanceof kotlin.Result.Failure)) {
            Playlist loaded = (Playlist) result;
            // Carry the summary's EPG URL over when it has one.
            if (!x4.k_2.J(epgUrl)) {
                loaded = Playlist.copy(loaded, null, null, null, 0L, null, null, 0L, 0, epgUrl, false, null, 14335);
            }
            if (channel.type.equals("file"))
                loaded = Playlist.copy(loaded, null, null, "file",
                        0L, null, null, 0L, 0, null, false, null, 16367);
            handler.post(new PlaylistLoadedTask(activity, channel, loaded, notify, 2));
        }

        Throwable failure = ResultKt.exceptionOrNull(result);
        if (failure != null) {
            handler.post(new DownloadFailureTask(activity, channel, failure, streamUrl, notify));
        }
    }
}
