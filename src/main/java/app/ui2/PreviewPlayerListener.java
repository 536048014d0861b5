/*
 * Listens to an ExoPlayer and reacts to playback errors in one of two ways, chosen by the
 * constructor that built it. Mode 0 answers every error by calling PlayerController.prepareMedia
 * again. Mode 1 records on the controller that READY was reached. On an error it first tries a
 * one-time rebuild of a non-HLS source that no extractor recognised. For HLS parser errors
 * mentioning #EXTM3U it schedules up to three delayed retries, then asks for the next source.
 * Otherwise it falls back to prepareMedia. The flags and counter it uses live on the shared
 * PlayerController, and every other callback does nothing.
 */
package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.ParserException;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import app.task.MediaSourceFactory;
import app.text.StringUtils;

import java.util.List;

public final class PreviewPlayerListener implements Player.Listener {
    /**
     * Set only by the constructors: 1 for the (controller, channel, player, factory) order and 0
     * for (controller, player, channel, factory); every callback switches on it.
     */
    public final int mode;
    public final PlayerController controller;
    public final ExoPlayer player;
    public final Channel channel;
    public final MediaSourceFactory mediaFactory;

    public PreviewPlayerListener(PlayerController playbackController, Channel channel, ExoPlayer exoPlayer, MediaSourceFactory mediaSourceFactory) {
        this.mode = 1;
        this.controller = playbackController;
        this.channel = channel;
        this.player = exoPlayer;
        this.mediaFactory = mediaSourceFactory;
    }

    /**
     * The two constructors differ only in parameter order, and that order alone selects the mode,
     * so swapping the player and channel arguments picks the other behaviour.
     */
    public PreviewPlayerListener(PlayerController playbackController, ExoPlayer exoPlayer, Channel channel, MediaSourceFactory mediaSourceFactory) {
        this.mode = 0;
        this.controller = playbackController;
        this.player = exoPlayer;
        this.channel = channel;
        this.mediaFactory = mediaSourceFactory;
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // Neither mode uses the batched events callback; state changes and errors arrive through
        // their own methods below.
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onIsPlayingChanged(boolean v) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int v) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only mode 1 records READY; mode 0 ignores state changes entirely.
        switch (this.mode) {
            case 0:
                break;
            default:
                // Once READY has been seen, the extractor fallback below is no
                // longer tried for this controller.
                if (playbackState == Player.STATE_READY) {
                    this.controller.reachedReady = true;
                }
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean v) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        switch (this.mode) {
            case 0:
                // Mode 0 has no fallback and no retry limit: each error goes straight back to
                // prepareMedia with the same player, channel and factory.
                PlayerController.prepareMedia(this.controller, this.player, this.channel, this.mediaFactory);
                return;
            default:
                PlayerController playbackController = this.controller;
                // Starts false so only a positive match below triggers the fallback.
                boolean isExtractorError = false;
                // The extractor fallback runs at most once per controller, only if playback never
                // reached READY, and never for HLS URLs; otherwise the error moves on to the HLS
                // check and then prepareMedia.
                if (!playbackController.fallbackAttempted && !playbackController.reachedReady && !PlayerController.isHlsUrl(this.channel.url)) {
                    // The container-unsupported error code counts as an extractor failure on its
                    // own; any other code is confirmed by walking the cause chain.
                    if (e.errorCode != PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
                        Throwable throwable = e;
                        int depth = 0;
                        // At most 12 causes are inspected, each matching either by its simple
                        // class name or by a message containing the extractor phrase.
                        while (throwable != null && depth < 12) {
                            if (throwable.getClass().getSimpleName().equals("UnrecognizedInputFormatException")) {
                                isExtractorError = true;
                                break;
                            } else {
                                String message = throwable.getMessage();
                                if (message != null && StringUtils.contains(message, "None of the available extractors", true)) {
                                    isExtractorError = true;
                                    break;
                                } else {
                                    throwable = throwable.getCause();
                                    depth++;
                                }
                            }
                        }
                    } else {
                        isExtractorError = true;
                    }
                    if (isExtractorError) {
                        // The flag is set before rebuilding, so an error from the fallback source
                        // skips this branch instead of rebuilding again.
                        playbackController.fallbackAttempted = true;
                        String streamUrl = this.channel.url;
                        // The URL is trimmed before the replacement source is built for the same
                        // channel and factory.
                        MediaSource fallbackSource = PlayerController.buildMediaSource(playbackController, StringUtils.trim(streamUrl).toString(), this.mediaFactory, this.channel, 4);
                        ExoPlayer exoPlayer = this.player;
                        exoPlayer.setMediaSource(fallbackSource);
                        exoPlayer.prepare();
                        // prepare and play are needed again because after an error the player sits
                        // idle and setMediaSource alone does not restart it.
                        exoPlayer.play();
                        return;
                    }
                }
                // Unless retries are blocked, an HLS error has its whole cause chain searched for
                // a ParserException whose message mentions #EXTM3U; the first such match decides
                // the outcome.
                if (!playbackController.hlsRetryBlocked && PlayerController.isHlsUrl(this.channel.url)) {
                    for (Throwable throwable = e; throwable != null; throwable = throwable.getCause()) {
                        if (throwable instanceof ParserException) {
                            String message = throwable.getMessage();
                            if (message != null && StringUtils.contains(message, "#EXTM3U", true)) {
                                // Example: with hlsRetryCount at 0, 1 and 2 a retry is posted 2000
                                // ms later and the count ends at 3; the fourth matching error goes
                                // to tryNextSource instead.
                                if (playbackController.hlsRetryCount < 3) {
                                    playbackController.hlsRetryCount += 1;
                                    android.os.Handler handler = playbackController.handler;
                                    // The retry runs as a BackgroundTask posted on the
                                    // controller's handler, so this callback returns at once.
                                    BackgroundTask runnable = new BackgroundTask(playbackController, this.player, this.channel, this.mediaFactory, 7);
                                    handler.postDelayed(runnable, 2000L);
                                    return;
                                } else if (playbackController.tryNextSource(this.player, this.mediaFactory, this.channel)) {
                                    return;
                                }
                                // When tryNextSource reports false the search stops and the error
                                // falls through to prepareMedia.
                                break;
                            }
                        }
                    }
                }
                // This is reached by every error that the branches above did not consume.
                PlayerController.prepareMedia(playbackController, this.player, this.channel, this.mediaFactory);
                return;
        }
    }

    @Override
    public void onCues(List cues) {
        // Subtitle cues are ignored in both modes.
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onVolumeChanged(float z) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    /**
     * Both modes ignore track-group updates.
     */
    public void onTrackGroupsChanged(TrackGroupArray trackGroups) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException e) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean z) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    /**
     * Timeline and position changes are ignored, so seeks and window updates never trigger a
     * reload from this listener.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Playback parameters are ignored as well; only onPlaybackStateChanged and onPlayerError
        // act.
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
