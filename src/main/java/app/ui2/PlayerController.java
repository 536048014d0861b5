package app.ui2;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import app.tasks.PostedTask;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.task.MediaSourceFactory;

import java.util.Locale;

import org.videolan.libvlc.MediaPlayer;

/**
 * The main screen's preview player (MainActivity.previewPlayer). It plays the focused channel in
 * the preview pane with ExoPlayer; a live libVLC player that the fallback screen left running
 * for the same stream is taken over instead. PreviewPlayerListener (mode 1) runs its recovery:
 * one extractor fallback, HLS waits, the next source, otherwise a plain re-prepare.
 */
public final class PlayerController {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Id of the channel the preview shows (ItemAction, DispatchTask 16, BackgroundTask). */
    public String channelUrl;
    /** The delayed preview switch posted on handler (ItemAction 3). */
    public Runnable pendingPreview;
    public ExoPlayer exoPlayer;
    public PlayerView playerView;
    public PreviewPlayerListener listener;
    public Channel channel;
    public boolean reachedReady;
    public boolean fallbackAttempted;
    public boolean hlsRetryBlocked;
    public int hlsRetryCount;
    public int sourceIndex;
    public MediaPlayer vlcPlayer;
    public SurfaceView vlcSurface;
    public boolean paused;

    public PlayerController(Activity activity) {
        this.activity = activity;
    }

    public static boolean isHlsUrl(String url) {
        String lower = url.trim().toLowerCase(Locale.ROOT);
        int query = lower.indexOf('?');
        String path = query < 0 ? lower : lower.substring(0, query);
        return path.endsWith(".m3u8") || path.endsWith(".m3u") || lower.contains("output=hls") || lower.contains("type=m3u8");
    }

    public MediaSource buildMediaSource(String url, MediaSourceFactory factory, Channel channel) {
        return buildMediaSource(this, url, factory, channel, 0);
    }

    /** Mode 4 reads the URL as HLS; any other mode lets the URL decide. */
    public static MediaSource buildMediaSource(PlayerController controller, String url, MediaSourceFactory factory, Channel channel, int mode) {
        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(url)).setMediaId(channel.id);
        if (mode == 4) {
            item.setMimeType(MimeTypes.APPLICATION_M3U8);
        }
        MediaItem mediaItem = item.build();
        try {
            return new DefaultMediaSourceFactory(factory).createMediaSource(mediaItem);
        } catch (IllegalStateException noFactory) {
            // No factory for the content type (no SmoothStreaming or RTSP module): read it as a plain stream.
            return new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem.buildUpon().setMimeType(null).build());
        }
    }

    public static void prepareMedia(PlayerController controller, ExoPlayer player, Channel channel, MediaSourceFactory factory) {
        if (controller.exoPlayer != player || !channel.id.equals(controller.channelUrl)) {
            return;
        }
        if (player.getPlayerError() != null) {
            // Called from an error: the same media is prepared again 3 s later, not in a tight loop.
            controller.handler.postDelayed(new BackgroundTask(controller, player, channel, factory, 7), 3000L);
            return;
        }
        player.setMediaSource(controller.buildMediaSource(channel.url.trim(), factory, channel));
        player.prepare();
        player.play();
    }

    /**
     * After the HLS waits: the same stream under another container extension, once each. With
     * none left, HLS retries stay blocked for this channel and false is returned.
     */
    public boolean tryNextSource(ExoPlayer player, MediaSourceFactory factory, Channel channel) {
        hlsRetryBlocked = true;
        String base = channel.url.trim();
        String lower = base.toLowerCase(Locale.ROOT);
        String next = null;
        if (sourceIndex == 0 && lower.endsWith(".m3u8")) {
            next = base.substring(0, base.length() - 5) + ".ts";
        } else if (sourceIndex == 0 && lower.endsWith(".m3u")) {
            next = base.substring(0, base.length() - 4) + ".ts";
        }
        if (next == null || player != exoPlayer) {
            return false;
        }
        sourceIndex++;
        player.setMediaSource(buildMediaSource(this, next, factory, channel, 0));
        player.prepare();
        player.play();
        return true;
    }

    /** Drops the pending preview switch and any pending retry. */
    public void cancelRetry() {
        Runnable pending = pendingPreview;
        if (pending != null) {
            handler.removeCallbacks(pending);
            pendingPreview = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows channel in container. The same channel keeps playing (only its view moves); a live
     * libVLC player left for this URL is taken over; anything else starts in ExoPlayer.
     */
    public void bind(FrameLayout container, Channel channel) {
        cancelRetry();
        String url = channel.url.trim();
        MediaPlayer cached = VlcPlayers.player;
        if ("live".equals(channel.kind) && cached != null && url.equals(VlcPlayers.currentUrl)) {
            VlcPlayers.player = null;
            VlcPlayers.currentUrl = null;
            stopExo();
            releaseVlc();
            this.channel = channel;
            vlcPlayer = cached;
            SurfaceView surface = new SurfaceView(activity);
            vlcSurface = surface;
            container.addView(surface, new FrameLayout.LayoutParams(-1, -1));
            cached.getVLCVout().setVideoView(surface);
            cached.getVLCVout().attachViews();
            // Video comes back once the new surface exists; the window is then sized to it.
            surface.getHolder().addCallback(new SurfaceCreatedCallback(surface, new PostedTask(this, cached, surface, 15), 1));
            surface.post(new SurfaceFitTask(surface, cached, 1));
            if (!paused && !cached.isPlaying()) {
                cached.play();
            }
            return;
        }
        releaseVlc();
        ExoPlayer player = exoPlayer;
        if (player == null) {
            DefaultRenderersFactory renderers = new DefaultRenderersFactory(activity).setEnableDecoderFallback(true);
            if (activity.getSharedPreferences("evvirix", 0).getBoolean("force_sw_decoder", false)) {
                renderers.setMediaCodecSelector(new SoftwareCodecSelector());
            }
            player = new ExoPlayer.Builder(activity, renderers).build();
            exoPlayer = player;
        }
        PlayerView view = playerView;
        if (view == null) {
            view = new PlayerView(activity);
            view.setUseController(false);
            view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            view.setFocusable(false);
            playerView = view;
        }
        view.setPlayer(player);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        Channel current = this.channel;
        if (current != null && current.id.equals(channel.id) && current.url.equals(channel.url) && player.getMediaItemCount() > 0) {
            if (!paused) {
                player.play();
            }
            return;
        }
        this.channel = channel;
        reachedReady = false;
        fallbackAttempted = false;
        hlsRetryBlocked = false;
        hlsRetryCount = 0;
        sourceIndex = 0;
        PreviewPlayerListener old = listener;
        if (old != null) {
            player.removeListener(old);
        }
        MediaSourceFactory factory = HttpDataSourceProvider.INSTANCE.createDataSourceFactory(activity, channel);
        PreviewPlayerListener fresh = new PreviewPlayerListener(this, channel, player, factory);
        listener = fresh;
        player.addListener(fresh);
        channelUrl = channel.id;
        prepareMedia(this, player, channel, factory);
        if (paused) {
            player.pause();
        }
    }

    /** Stops the preview stream (the view stays) until the next bind. */
    public void stop() {
        cancelRetry();
        stopExo();
        releaseVlc();
        channel = null;
    }

    public void pause() {
        paused = true;
        cancelRetry();
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.pause();
        }
        MediaPlayer vlc = vlcPlayer;
        if (vlc != null) {
            vlc.pause();
        }
    }

    public void resume() {
        paused = false;
        ExoPlayer player = exoPlayer;
        if (player != null && channel != null && player.getMediaItemCount() > 0) {
            player.play();
        }
        MediaPlayer vlc = vlcPlayer;
        if (vlc != null) {
            vlc.play();
        }
    }

    /** Releases everything; the next bind starts from scratch (decoder settings apply again). */
    public void reset() {
        cancelRetry();
        releaseVlc();
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.release();
            exoPlayer = null;
        }
        PlayerView view = playerView;
        if (view != null) {
            view.setPlayer(null);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            playerView = null;
        }
        listener = null;
        channel = null;
    }

    public void stopExo() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.stop();
            player.clearMediaItems();
        }
        PlayerView view = playerView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void releaseVlc() {
        MediaPlayer vlc = vlcPlayer;
        if (vlc != null) {
            VlcPlayers.releasePlayer(vlc);
            vlcPlayer = null;
        }
        SurfaceView surface = vlcSurface;
        if (surface != null) {
            if (surface.getParent() instanceof ViewGroup) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            vlcSurface = null;
        }
    }
}
