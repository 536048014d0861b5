package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import app.media.AudioSettings;
import app.media.CommandSet;
import app.media.MediaDetails;
import app.media.MediaEntry;
import app.media.ParseFailure;
import app.media.PlaybackFailure;
import app.media.PlaybackParams;
import app.media.PlayerEvents;
import app.media.PlayerListener;
import app.media.PositionSnapshot;
import app.media.TimelineInfo;
import app.media.TrackGroupList;
import app.media.TrackList;
import app.media.TrackSelectionSettings;
import app.playback.PlayerBase;
import app.player.PlayerEngine;
import app.source.MediaSourceRef;
import app.subtitle.CueBatch;
import app.task.MediaSourceFactory;
import app.text.StringUtils;

import java.util.List;

/**
 * The constructor picks the mode. Only the playback-state and error callbacks act. Every other
 * callback returns without doing anything in both modes.
 */
public final class PlayerEventListener2 implements PlayerListener {
    public final int mode;
    public final PlaybackController controller;
    public final ExoPlayer player;
    public final Channel state;
    public final MediaSourceFactory mediaFactory;

    /**
     * Passing the channel before the player selects mode 1, which tracks readiness and runs the
     * fallback and retry logic on errors.
     */
    public PlayerEventListener2(PlaybackController playbackController, Channel channel, ExoPlayer exoPlayer, MediaSourceFactory mediaSourceFactory) {
        this.mode = 1;
        this.controller = playbackController;
        this.state = channel;
        this.player = exoPlayer;
        this.mediaFactory = mediaSourceFactory;
    }

    /**
     * Passing the player before the channel selects mode 0, which only re-prepares on errors.
     */
    public PlayerEventListener2(PlaybackController playbackController, ExoPlayer exoPlayer, Channel channel, MediaSourceFactory mediaSourceFactory) {
        this.mode = 0;
        this.controller = playbackController;
        this.player = exoPlayer;
        this.state = channel;
        this.mediaFactory = mediaSourceFactory;
    }

    @Override
    public void onEvents(PlayerEvents events) {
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
        switch (this.mode) {
            case 0:
                break;
            default:
                // State 3 is READY. Once it has been seen, the extractor fallback below is no
                // longer tried for this controller.
                if (playbackState == 3) {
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
    public void onSkipSilenceChanged(boolean v) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlayerError(PlaybackFailure e) {
        switch (this.mode) {
            case 0:
                // Mode 0 re-prepares the same media on every error, with no count kept here.
                PlaybackController.prepareMedia(this.controller, this.player, this.state, this.mediaFactory);
                return;
            default:
                PlaybackController playbackController = this.controller;
                boolean isExtractorError = false;
                // The extractor fallback runs at most once per controller, only before the first
                // READY, and never for HLS URLs.
                if (!playbackController.fallbackAttempted && !playbackController.reachedReady && !PlaybackController.isHlsUrl(this.state.url)) {
                    // Error code 3003 counts as an extractor failure without looking at the
                    // causes.
                    if (e.errorCode != 3003) {
                        Throwable throwable = e;
                        int depth = 0;
                        // The cause chain is walked at most 12 levels deep. It matches on the
                        // simple class name or on the extractor message text.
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
                                    throwable = (Throwable) throwable.getCause();
                                    depth++;
                                }
                            }
                        }
                    } else {
                        isExtractorError = true;
                    }
                    if (isExtractorError) {
                        // The flag is set before rebuilding, so a second failure on the fallback
                        // source takes the paths below instead of looping.
                        playbackController.fallbackAttempted = true;
                        String streamUrl = this.state.url;
                        // The source is rebuilt from the trimmed URL and started at once.
                        MediaSourceRef fallbackSource = PlaybackController.buildMediaSource(playbackController, StringUtils.trim(streamUrl).toString(), this.mediaFactory, this.state, 4);
                        ExoPlayer exoPlayer = this.player;
                        PlayerEngine player2 = (PlayerEngine) exoPlayer;
                        player2.setMediaSource(fallbackSource);
                        player2.prepare();
                        ((PlayerBase) exoPlayer).play();
                        return;
                    }
                }
                // The HLS retry applies only to HLS URLs, and only while retries are not blocked
                // on the controller.
                if (!playbackController.hlsRetryBlocked && PlaybackController.isHlsUrl(this.state.url)) {
                    // Unlike the walk above, this cause walk has no depth cap.
                    for (Throwable throwable = e; throwable != null; throwable = throwable.getCause()) {
                        if (throwable instanceof ParseFailure) {
                            String message = ((ParseFailure) throwable).getMessage();
                            // A parse failure that mentions the "#EXTM3U" header is retried up to
                            // 3 times, 2000 ms apart. On the fourth such failure, tryNextSource is
                            // called instead.
                            if (message != null && StringUtils.contains(message, "#EXTM3U", true)) {
                                if (playbackController.hlsRetryCount < 3) {
                                    playbackController.hlsRetryCount += 1;
                                    android.os.Handler handler = playbackController.handler;
                                    BackgroundTask runnable = new BackgroundTask(playbackController, this.player, this.state, this.mediaFactory, 7);
                                    handler.postDelayed(runnable, 2000L);
                                    return;
                                } else if (playbackController.tryNextSource(this.player, this.mediaFactory, this.state)) {
                                    return;
                                }
                                // Only the first matching parse failure is considered. If
                                // tryNextSource returns false, the code falls through to
                                // re-prepare.
                                break;
                            }
                        }
                    }
                }
                // Every error not handled above ends in a plain re-prepare of the same media.
                PlaybackController.prepareMedia(playbackController, this.player, this.state, this.mediaFactory);
                return;
        }
    }

    @Override
    public void onCues(List cues) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onCueBatch(CueBatch cc) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onDiscontinuity(int state) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onAudioAttributesChanged(AudioSettings m) {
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
    public void onPlayWhenReadyChanged(int i, boolean z) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onShuffleModeChanged(boolean z) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTrackGroupsChanged(TrackGroupList trackGroups) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackFailure e) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaDetails mediaMetadata) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onMediaItemTransition(MediaEntry mediaItem, int reason) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTrackSelectionChanged(TrackSelectionSettings trackSelectionParameters) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTracksChanged(TrackList trackParameters) {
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
    public void onAvailableCommandsChanged(CommandSet commands) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onTimelineChanged(TimelineInfo timeline) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onSurfaceSizeChanged(int reason, int detail) {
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
    public void onPositionDiscontinuity(int i, PositionSnapshot oldPosition, PositionSnapshot newPosition) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParams att) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
