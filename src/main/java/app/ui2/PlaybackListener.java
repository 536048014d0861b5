/*
 * Forwards ExoPlayer events for one PlayerActivity and one Channel into the activity's views and
 * state, and runs a staged recovery when playback fails. onPlayerError tries, in order:
 * playlist-reset retries, a one-time re-read of a non-HLS URL as HLS, HLS wake-up retries, an
 * alternate source, and a one-time TS/progressive rebuild. After that it shows either a detailed
 * diagnostic panel (debuggable build or developer_mode) or, for live channels, jumps to the next
 * channel before a plain-language panel. The retry counters and one-shot flags live on the
 * activity and are shared with its other code; onPlaybackStateChanged sets firstFrameRendered and
 * resets nextChannelAttempts on READY. onTracksChanged turns on one subtitle track once for
 * non-live content, and onRenderedFirstFrame clears the connecting placeholders.
 */
package app.ui2;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.ParserException;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.collect.ImmutableList;

import com.evvirix.tv.PlayerActivity;

import app.actions.MultiAction;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Listener bound to a single activity and channel at construction. The constructor channel is used
 * for status text and retry decisions. The diagnostic and final error paths read activity.channel
 * instead, so those panels name whatever channel the activity holds when the error arrives.
 */
public final class PlaybackListener implements Player.Listener {
    /**
     * Owner of every view, flag, counter and helper this listener reads or writes; no state is
     * kept in the listener itself apart from these two references.
     */
    public final PlayerActivity activity;
    /**
     * Channel this listener was created for; its name, kind and url feed status messages, the
     * end-of-playback resume cleanup and the recovery stages in onPlayerError.
     */
    public final Channel channel;

    public PlaybackListener(PlayerActivity playerActivity, Channel channel) {
        this.activity = playerActivity;
        this.channel = channel;
    }

    /**
     * Empty overrides like this one leave the event ignored; only playing state, video size,
     * errors, tracks, first frame and playback state are acted on.
     */
    @Override
    public final void onMediaMetadataChanged(MediaMetadata value) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands value) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onMetadata(Metadata value) {
    }

    @Override
    public final void onCues(CueGroup cue) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    /**
     * Ties screen wake and chrome auto-hide to actual playback. The control state is refreshed on
     * every change, before the hide timer is started or cancelled.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        PlayerActivity playerActivity = this.activity;
        View view = playerActivity.playerView;
        // Each null check on a view field in this class ends in throw null, which raises
        // NullPointerException, so these views must be set before player callbacks arrive.
        if (view == null) {
            r4.f_2.g("playerView");
            throw null;
        }
        view.setKeepScreenOn(isPlaying);
        playerActivity.refreshControls();
        if (isPlaying) {
            // Starts the timer that hides the on-screen chrome while video plays.
            playerActivity.scheduleChromeHide();
        } else {
            // Cancelling the pending hide keeps the chrome on screen while paused or stalled, so a
            // stopped player is never left with its controls hiding on their own.
            playerActivity.handler.removeCallbacks(playerActivity.chromeHideRunnable);
        }
    }

    /**
     * Stores the new size on the activity before applyVideoSize runs, and that call is given only
     * the activity.
     */
    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        r4.f_2.e(videoSize, "videoSize");
        PlayerActivity playerActivity = this.activity;
        playerActivity.videoSize = videoSize;
        PlayerActivity.applyVideoSize(playerActivity);
    }

    /**
     * Runs the recovery stages in a fixed order, and every stage that starts a retry returns at
     * once, so one error triggers at most one action. Only when no stage applies does the code
     * reach the diagnostic panel (debuggable build or developer_mode) or the live next-channel hop
     * followed by the plain error panel. Counters and one-shot flags on the activity bound each
     * stage, so repeated errors move further down the list.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        Throwable th = error;
        r4.f_2.e(error, "error");
        int errorCode = error.errorCode;
        PlayerActivity playerActivity = this.activity;
        Handler handler = playerActivity.handler;
        // Walks at most 8 links of the cause chain, starting with the error itself. A link matches
        // if it is an l0.v_2 or its class's simple name is PlaylistResetException, so a match by
        // name works whatever the package. Example: error, then cause A, then cause B named
        // PlaylistResetException gives a match at depth 2.
        Throwable resetCause = th;
        int resetDepth = 0;
        Channel channel;
        while (true) {
            // channel ends up holding this.channel whichever way the loop exits, and the later
            // stages use it for status text.
            channel = this.channel;
            if (resetCause == null || resetDepth >= 8) {
                break;
            }
            if (!(resetCause instanceof l0.v_2) && !resetCause.getClass().getSimpleName().equals("PlaylistResetException")) {
                resetCause = resetCause.getCause();
                resetDepth++;
                continue;
            }
            // At most 5 silent re-prepares per activity, because nothing here resets
            // playlistResetRetries. With 4 already used, the count becomes 5 and the status reads
            // "5/5". With 5 used, the break passes the error on to the HLS stage.
            int resetRetries = playerActivity.playlistResetRetries;
            if (resetRetries < 5) {
                playerActivity.playlistResetRetries = resetRetries + 1;
                View view = playerActivity.progress;
                if (view == null) {
                    r4.f_2.g("progress");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                playerActivity.setChromeVisible(true);
                playerActivity.showStatus("Reconnecting", channel.name,
                        "The provider reset the live stream \u2014 restoring playback (" + playerActivity.playlistResetRetries + "/5)...", null);
                Log.i("EvviRixPlayback",
                        "HLS PlaylistResetException \u2014 silent re-prepare " + playerActivity.playlistResetRetries + "/5 for " + channel.name);
                // Hands the retry to PlayerRunnable with argument 2 after 2000 ms. The return
                // keeps every later stage from also reacting to this error.
                handler.postDelayed(new PlayerRunnable(playerActivity, 2), 2000L);
                return;
            }
            // Reached when a reset cause was found but the retry budget is spent; control falls
            // through to the HLS re-read check.
            break;
        }
        retryAsHls:
        {
            // The HLS re-read runs at most once per activity (hlsRetryTried) and only before
            // firstFrameRendered is set. Once a stream has reached READY, its errors skip this
            // stage.
            if (!playerActivity.hlsRetryTried && !playerActivity.firstFrameRendered) {
                String str2 = playerActivity.streamUrl;
                Uri uriParse = Uri.parse(str2);
                r4.f_2.d(uriParse, "parse(...)");
                // Only URLs that isHlsUri rejects are re-read as HLS; an HLS URL goes straight to
                // the wake-up stage below.
                if (!PlayerActivity.isHlsUri(uriParse, str2)) {
                    // ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED always qualifies. Any other code
                    // qualifies only if one of the first 12 chain links is named
                    // UnrecognizedInputFormatException, or has a message that passes the x4.k_2.E
                    // check against "None of the available extractors".
                    if (errorCode != PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
                        Throwable th2 = th;
                        int depth = 0;
                        while (true) {
                            if (th2 == null || depth >= 12) {
                                // Leaving the labelled block skips the HLS retry entirely and
                                // continues with the HLS wake-up check.
                                break retryAsHls;
                            }
                            if (th2.getClass().getSimpleName().equals("UnrecognizedInputFormatException")) {
                                // A qualifying cause was found; the plain break exits only the
                                // search loop and falls into the retry below.
                                break;
                            }
                            String message = th2.getMessage();
                            if (message != null && x4.k_2.E(message, "None of the available extractors", true)) {
                                break;
                            }
                            th2 = th2.getCause();
                            depth++;
                        }
                    }
                    // The flag is set before the rebuild, so if the HLS attempt fails too, the
                    // next error skips this stage instead of repeating it.
                    playerActivity.hlsRetryTried = true;
                    View view2 = playerActivity.progress;
                    if (view2 == null) {
                        r4.f_2.g("progress");
                        throw null;
                    }
                    view2.setVisibility(View.VISIBLE);
                    playerActivity.setChromeVisible(true);
                    playerActivity.showStatus("Retrying", channel.name, "Reading the stream as HLS.", null);
                    ExoPlayer exoPlayer = playerActivity.player;
                    if (exoPlayer != null) {
                        // Rebuilds the source from streamUrl with mode argument 2, and the status
                        // text tells the user this is the HLS reading. Each player call is guarded
                        // separately; with no player nothing is replayed, but the method still
                        // returns.
                        MediaSource mediaSource = PlayerActivity.buildMediaSource(playerActivity, playerActivity.streamUrl, 2);
                        exoPlayer.setMediaSource(mediaSource);
                    }
                    ExoPlayer exoPlayer2 = playerActivity.player;
                    if (exoPlayer2 != null) {
                        exoPlayer2.prepare();
                    }
                    ExoPlayer exoPlayer3 = playerActivity.player;
                    if (exoPlayer3 != null) {
                        exoPlayer3.play();
                        return;
                    }
                    return;
                }
            }
        }
        String str5 = playerActivity.streamUrl;
        Uri uriParse3 = Uri.parse(str5);
        r4.f_2.d(uriParse3, "parse(...)");
        // Wake-up stage for HLS URLs. It scans the whole cause chain with no depth limit for a
        // ParserException whose message passes x4.k_2.E against "#EXTM3U". A ParserException that
        // does not match is skipped, and the scan goes on to the next cause.
        if (PlayerActivity.isHlsUri(uriParse3, str5)) {
            for (; th != null; th = th.getCause()) {
                if (th instanceof ParserException) {
                    String message2 = th.getMessage();
                    if (message2 != null && x4.k_2.E(message2, "#EXTM3U", true)) {
                        // Up to 5 wake retries, each 2000 ms apart through PlayerRunnable with
                        // argument 3. For example, the third failure shows "Retrying HLS 3/5...".
                        // Nothing here resets hlsWakeRetries.
                        int wakeRetries = playerActivity.hlsWakeRetries;
                        if (wakeRetries < 5) {
                            playerActivity.hlsWakeRetries = wakeRetries + 1;
                            View view4 = playerActivity.progress;
                            if (view4 == null) {
                                r4.f_2.g("progress");
                                throw null;
                            }
                            view4.setVisibility(View.VISIBLE);
                            playerActivity.setChromeVisible(true);
                            playerActivity.showStatus("Starting Stream", channel.name,
                                    "The server is waking an on-demand stream. Retrying HLS " + playerActivity.hlsWakeRetries + "/5...", null);
                            handler.postDelayed(new PlayerRunnable(playerActivity, 3), 2000L);
                            return;
                        }
                        // Once the wake retries are used up, an alternate source gets the first
                        // chance; a true result means it took over playback.
                        if (playerActivity.tryAlternateSource(channel)) {
                            return;
                        }
                        // The TS/progressive rebuild is one-shot. If it was already tried, the
                        // break leaves the cause scan and continues at the formatOverride check.
                        if (playerActivity.tsFallbackTried) {
                            break;
                        }
                        playerActivity.tsFallbackTried = true;
                        View view5 = playerActivity.progress;
                        if (view5 == null) {
                            r4.f_2.g("progress");
                            throw null;
                        }
                        view5.setVisibility(View.VISIBLE);
                        playerActivity.setChromeVisible(true);
                        playerActivity.showStatus("Retrying", channel.name, "HLS did not become ready. Trying the stream as TS/progressive.", null);
                        ExoPlayer exoPlayer8 = playerActivity.player;
                        if (exoPlayer8 != null) {
                            // Same rebuild pattern as the HLS retry, but with mode argument 4,
                            // which the status text presents as TS/progressive.
                            MediaSource mediaSource2 = PlayerActivity.buildMediaSource(playerActivity, playerActivity.streamUrl, 4);
                            exoPlayer8.setMediaSource(mediaSource2);
                        }
                        ExoPlayer exoPlayer9 = playerActivity.player;
                        if (exoPlayer9 != null) {
                            exoPlayer9.prepare();
                        }
                        ExoPlayer exoPlayer10 = playerActivity.player;
                        if (exoPlayer10 != null) {
                            exoPlayer10.play();
                            return;
                        }
                        return;
                    }
                }
            }
        }
        // Any nonzero formatOverride gets one more chance here: first an alternate source, then
        // the one-shot TS/progressive rebuild. That rebuild is skipped if an earlier stage already
        // set tsFallbackTried.
        if (playerActivity.formatOverride != 0) {
            if (playerActivity.tryAlternateSource(channel)) {
                return;
            }
            if (!playerActivity.tsFallbackTried) {
                playerActivity.tsFallbackTried = true;
                View view6 = playerActivity.progress;
                if (view6 == null) {
                    r4.f_2.g("progress");
                    throw null;
                }
                view6.setVisibility(View.VISIBLE);
                playerActivity.setChromeVisible(true);
                playerActivity.showStatus("Retrying", channel.name, "Trying original stream as TS/progressive.", null);
                ExoPlayer exoPlayer11 = playerActivity.player;
                if (exoPlayer11 != null) {
                    MediaSource mediaSource3 = PlayerActivity.buildMediaSource(playerActivity, playerActivity.streamUrl, 4);
                    exoPlayer11.setMediaSource(mediaSource3);
                }
                ExoPlayer exoPlayer12 = playerActivity.player;
                if (exoPlayer12 != null) {
                    exoPlayer12.prepare();
                }
                ExoPlayer exoPlayer13 = playerActivity.player;
                if (exoPlayer13 != null) {
                    exoPlayer13.play();
                    return;
                }
                return;
            }
        }
        // Debuggable builds or developer mode show the detailed error report
        if ((playerActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || playerActivity.getSharedPreferences("evvirix", 0).getBoolean("developer_mode", false)) {
            // Prefers the activity's current channel over the constructor one when naming the
            // failure, and falls back to the latter when the activity has none.
            Channel channel2 = playerActivity.channel;
            if (channel2 != null) {
                channel = channel2;
            }
            View view7 = playerActivity.progress;
            if (view7 == null) {
                r4.f_2.g("progress");
                throw null;
            }
            // No retry is pending on this path, so the spinner is hidden while the chrome stays up
            // for the panel.
            view7.setVisibility(View.GONE);
            playerActivity.setChromeVisible(true);
            // strS is the short summary shown in the status line and logged; the list below
            // collects the per-cause detail lines shown in the panel.
            String strS = PlayerActivity.describeError(error, channel);
            ArrayList arrayList3 = new ArrayList<>();
            String str9;
            // Turns errorCode into a name for the detail list. For example, 2004 gives
            // "Code: ERROR_CODE_IO_BAD_HTTP_STATUS (2004)".
            switch (errorCode) {
                case -110:
                    str9 = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                    break;
                case -109:
                    str9 = "ERROR_CODE_END_OF_PLAYLIST";
                    break;
                case -108:
                    str9 = "ERROR_CODE_SETUP_REQUIRED";
                    break;
                case -107:
                    str9 = "ERROR_CODE_SKIP_LIMIT_REACHED";
                    break;
                case -106:
                    str9 = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                    break;
                case -105:
                    str9 = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                    break;
                case -104:
                    str9 = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                    break;
                case -103:
                    str9 = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                    break;
                case -102:
                    str9 = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                    break;
                case -100:
                    str9 = "ERROR_CODE_DISCONNECTED";
                    break;
                case -6:
                    str9 = "ERROR_CODE_NOT_SUPPORTED";
                    break;
                case -4:
                    str9 = "ERROR_CODE_PERMISSION_DENIED";
                    break;
                case -3:
                    str9 = "ERROR_CODE_BAD_VALUE";
                    break;
                case -2:
                    str9 = "ERROR_CODE_INVALID_STATE";
                    break;
                case 1000:
                    str9 = "ERROR_CODE_UNSPECIFIED";
                    break;
                case 1001:
                    str9 = "ERROR_CODE_REMOTE_ERROR";
                    break;
                case 1002:
                    str9 = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                    break;
                case 1003:
                    str9 = "ERROR_CODE_TIMEOUT";
                    break;
                case 1004:
                    str9 = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                    break;
                case 2000:
                    str9 = "ERROR_CODE_IO_UNSPECIFIED";
                    break;
                case 2001:
                    str9 = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                    break;
                case 2002:
                    str9 = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                    break;
                case 2003:
                    str9 = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                    break;
                case 2004:
                    str9 = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                    break;
                case 2005:
                    str9 = "ERROR_CODE_IO_FILE_NOT_FOUND";
                    break;
                case 2006:
                    str9 = "ERROR_CODE_IO_NO_PERMISSION";
                    break;
                case 2007:
                    str9 = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                    break;
                case 2008:
                    str9 = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                    break;
                case 3001:
                    str9 = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                    break;
                case 3002:
                    str9 = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                    break;
                case 3003:
                    str9 = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                    break;
                case 3004:
                    str9 = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                    break;
                case 4001:
                    str9 = "ERROR_CODE_DECODER_INIT_FAILED";
                    break;
                case 4002:
                    str9 = "ERROR_CODE_DECODER_QUERY_FAILED";
                    break;
                case 4003:
                    str9 = "ERROR_CODE_DECODING_FAILED";
                    break;
                case 4004:
                    str9 = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                    break;
                case 4005:
                    str9 = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                    break;
                case 4006:
                    str9 = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                    break;
                case 5001:
                    str9 = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                    break;
                case 5002:
                    str9 = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                    break;
                case 5003:
                    str9 = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                    break;
                case 5004:
                    str9 = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                    break;
                case 6000:
                    str9 = "ERROR_CODE_DRM_UNSPECIFIED";
                    break;
                case 6001:
                    str9 = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                    break;
                case 6002:
                    str9 = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                    break;
                case 6003:
                    str9 = "ERROR_CODE_DRM_CONTENT_ERROR";
                    break;
                case 6004:
                    str9 = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                    break;
                case 6005:
                    str9 = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                    break;
                case 6006:
                    str9 = "ERROR_CODE_DRM_SYSTEM_ERROR";
                    break;
                case 6007:
                    str9 = "ERROR_CODE_DRM_DEVICE_REVOKED";
                    break;
                case 6008:
                    str9 = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                    break;
                case 7000:
                    str9 = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                    break;
                case 7001:
                    str9 = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                    break;
                default:
                    // Unlisted codes split at 1000000: for example, 1000500 reads "custom error
                    // code" and 9999 reads "invalid error code".
                    str9 = errorCode >= 1000000 ? "custom error code" : "invalid error code";
                    break;
            }
            // The code line is always first, so the detail list is never empty.
            arrayList3.add("Code: " + str9 + " (" + errorCode + ")");
            Throwable cause = error.getCause();
            // Starts at the error's cause, not the error itself, and stops after 6 links. Each
            // link adds exactly one line chosen by its type, except a decoder init failure that
            // needs a secure decoder, which adds a second line.
            for (int i7 = 0; cause != null && i7 < 6; cause = cause.getCause(), i7++) {
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException httpError = (HttpDataSource.InvalidResponseCodeException) cause;
                    int responseCode = httpError.responseCode;
                    String responseMessage = httpError.responseMessage;
                    if (responseMessage == null) {
                        responseMessage = "";
                    }
                    // Example: response 403 with message Forbidden gives "HTTP 403 Forbidden"
                    // before the x4.k_2.Y pass. A null message becomes empty text.
                    arrayList3.add(x4.k_2.Y("HTTP " + responseCode + " " + responseMessage).toString());
                } else if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderError = (MediaCodecRenderer.DecoderInitializationException) cause;
                    String str10 = decoderError.mimeType;
                    if (str10 == null) {
                        str10 = "?";
                    }
                    MediaCodecInfo codecInfo = decoderError.codecInfo;
                    String str11;
                    // A missing codecInfo or codec name both read "no decoder"; a missing mime
                    // type reads "?".
                    if (codecInfo == null || (str11 = codecInfo.name) == null) {
                        str11 = "no decoder";
                    }
                    arrayList3.add("Decoder: " + str11 + " for " + str10);
                    if (decoderError.secureDecoderRequired) {
                        arrayList3.add("Needs secure (DRM) decoder");
                    }
                } else if (cause instanceof MediaCodecUtil.DecoderQueryException) {
                    String message3 = cause.getMessage();
                    if (message3 == null) {
                        message3 = cause.getClass().getSimpleName();
                    }
                    arrayList3.add("Decoder query failed: ".concat(message3));
                } else if (cause instanceof UnrecognizedInputFormatException) {
                    arrayList3.add("Container format not recognized (not HLS/DASH/TS/MP4)");
                } else if (cause instanceof ParserException) {
                    String message4 = cause.getMessage();
                    // Parser lines carry the message after x4.k_2.X with 140, or the class name
                    // when there is no message.
                    arrayList3.add("Parser: ".concat(message4 != null ? x4.k_2.X(140, message4) : cause.getClass().getSimpleName()));
                } else {
                    String message5 = cause.getMessage();
                    String shortMessage;
                    if (message5 != null) {
                        shortMessage = x4.k_2.X(140, message5);
                    } else {
                        shortMessage = null;
                    }
                    String simpleName2 = cause.getClass().getSimpleName();
                    // Other causes show their class name, with ": message" added only when a
                    // shortened message exists and fails the x4.k_2.J check.
                    if (shortMessage != null && !x4.k_2.J(shortMessage)) {
                        simpleName2 = simpleName2 + ": " + shortMessage;
                    }
                    arrayList3.add(simpleName2);
                }
            }
            // Adds the playlist-key hint only for channels with playlist DRM, and only for codes
            // 4003, 6008 and 6000 through 6006. Example: 6004 adds the hint, but 6007 and 2004 do
            // not.
            if (UiUtils.hasPlaylistDrm(playerActivity.channel)) {
                if (errorCode != 4003 && errorCode != 6008) {
                    switch (errorCode) {
                        case 6000:
                        case 6001:
                        case 6002:
                        case 6003:
                        case 6004:
                        case 6005:
                        case 6006:
                            arrayList3.add("DRM: keys from the playlist didn't decrypt this stream");
                            break;
                        default:
                            break;
                    }
                } else {
                    arrayList3.add("DRM: keys from the playlist didn't decrypt this stream");
                }
            }
            // The joined detail text is used twice: in the log entry and in the detail box of the
            // panel.
            String str12 = e4.j_2.D0(arrayList3, "\n", null, null, 62);
            String str13 = channel.name;
            // The stream URL passes through ServerUrlHelper.redactUrl before it reaches the log,
            // and the throwable is attached so the full trace is kept.
            Log.e("EvviRixPlayback", "Playback error on " + str13 + " (" + ServerUrlHelper.redactUrl(channel.url) + "): " + strS + "\n" + str12, error);
            String title;
            // Priority: playlist errors first, then decoder init, decoder query, the first HTTP
            // status, socket timeout, unknown host, any HttpDataSourceException, then parser
            // errors. Example: a chain with HTTP 503 and a SocketTimeoutException is titled
            // "Server Error", because the HTTP check comes first.
            if (PlayerActivity.isPlaylistError(error)) {
                title = "Source Down";
            } else {
                ArrayList chain = PlayerActivity.causeChain(error);
                boolean hasDecoderInitError = false;
                boolean hasDecoderQueryError = false;
                boolean hasTimeout = false;
                boolean hasUnknownHost = false;
                boolean hasNetworkError = false;
                boolean hasParserError = false;
                HttpDataSource.InvalidResponseCodeException firstHttpError = null;
                for (Object item : chain) {
                    if (item instanceof MediaCodecRenderer.DecoderInitializationException) {
                        hasDecoderInitError = true;
                    }
                    if (item instanceof MediaCodecUtil.DecoderQueryException) {
                        hasDecoderQueryError = true;
                    }
                    if (firstHttpError == null && item instanceof HttpDataSource.InvalidResponseCodeException) {
                        firstHttpError = (HttpDataSource.InvalidResponseCodeException) item;
                    }
                    if (item instanceof SocketTimeoutException) {
                        hasTimeout = true;
                    }
                    if (item instanceof UnknownHostException) {
                        hasUnknownHost = true;
                    }
                    if (item instanceof HttpDataSource.HttpDataSourceException) {
                        hasNetworkError = true;
                    }
                    if (item instanceof ParserException) {
                        hasParserError = true;
                    }
                }
                if (hasDecoderInitError) {
                    title = "Decoder Failed";
                } else if (hasDecoderQueryError) {
                    title = "No Decoder";
                } else if (firstHttpError != null) {
                    // 401 and 403 give "Access Denied", 404 "Stream Not Found", 429
                    // "Rate-Limited", and 500 to 599 "Server Error". Any other code is shown
                    // as-is, for example "HTTP 418".
                    int code = firstHttpError.responseCode;
                    title = code != 401 && code != 403
                            ? code == 404 ? "Stream Not Found"
                            : code == 429 ? "Rate-Limited"
                            : 500 <= code && code < 600 ? "Server Error" : "HTTP " + code
                            : "Access Denied";
                } else if (hasTimeout) {
                    title = "Connection Timed Out";
                } else if (hasUnknownHost) {
                    title = "Server Unreachable";
                } else if (hasNetworkError) {
                    title = "Network Error";
                } else if (hasParserError) {
                    title = "Format Not Recognised";
                } else {
                    title = "Playback Error";
                }
            }
            playerActivity.showStatus(title, channel.name, strS, null);
            ViewGroup viewGroup = playerActivity.errorPanel;
            if (viewGroup == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            // Clearing first keeps panels from stacking when errors repeat.
            viewGroup.removeAllViews();
            ViewGroup viewGroup2 = playerActivity.errorPanel;
            if (viewGroup2 == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            TextView textViewTitle = new TextView(playerActivity);
            UiUtils.styleTitle(textViewTitle, "Playback Failed");
            viewGroup2.addView(textViewTitle);
            ViewGroup viewGroup3 = playerActivity.errorPanel;
            if (viewGroup3 == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            TextView textViewPadding = new TextView(playerActivity);
            UiUtils.styleBody(textViewPadding, "Tap Try Again to reconnect, or pick another channel.", 13.0f);
            textViewPadding.setPadding(0, UiUtils.dp(playerActivity, 6), 0, UiUtils.dp(playerActivity, 8));
            viewGroup3.addView(textViewPadding);
            ViewGroup viewGroup4 = playerActivity.errorPanel;
            if (viewGroup4 == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            TextView textViewPadding2 = new TextView(playerActivity);
            UiUtils.styleBody(textViewPadding2, str12, 11.5f);
            textViewPadding2.setPadding(UiUtils.dp(playerActivity, 10), UiUtils.dp(playerActivity, 8), UiUtils.dp(playerActivity, 10), UiUtils.dp(playerActivity, 8));
            // Dark rounded box behind the monospace-like detail list; the colour constant is
            // passed through unchanged.
            textViewPadding2.setBackground(UiUtils.roundedBackground(-15328478, UiUtils.dp(playerActivity, 10), 4));
            ViewGroup.MarginLayoutParams layoutParamsLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParamsLayoutParams.setMargins(0, 0, 0, UiUtils.dp(playerActivity, 12));
            textViewPadding2.setLayoutParams(layoutParamsLayoutParams);
            viewGroup4.addView(textViewPadding2);
            TextView textView = playerActivity.softwareDecoderButton;
            if (textView == null) {
                r4.f_2.g("softwareDecoderButton");
                throw null;
            }
            // The label offers the opposite of the current force_sw_decoder preference, so the
            // same button switches the decoder either way.
            textView.setText(playerActivity.getSharedPreferences("evvirix", 0).getBoolean("force_sw_decoder", false) ? "Use hardware decoder" : "Try software decoder");
            LinearLayout linearLayout = new LinearLayout(playerActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(8388627);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams2.setMargins(UiUtils.dp(playerActivity, 10), 0, 0, 0);
            TextView textView2 = playerActivity.retryButton;
            if (textView2 == null) {
                r4.f_2.g("tryAgainButton");
                throw null;
            }
            // The buttons are long-lived views reused on every error. A View may have only one
            // parent, and addView throws IllegalStateException otherwise, so each is detached
            // before it joins the new row.
            PlayerActivity.detachFromParent(textView2);
            linearLayout.addView(textView2, layoutParams);
            TextView textView3 = playerActivity.softwareDecoderButton;
            if (textView3 == null) {
                r4.f_2.g("softwareDecoderButton");
                throw null;
            }
            PlayerActivity.detachFromParent(textView3);
            linearLayout.addView(textView3, layoutParams2);
            // vlcButton is offered only without playlist DRM. It also needs a container or decoder
            // problem, a parser error that isPlaylistError rejects, or a TS fallback that was
            // already used.
            if (!UiUtils.hasPlaylistDrm(playerActivity.channel)) {
                ArrayList arrayListCauseChain = PlayerActivity.causeChain(error);
                boolean hasContainerError = false;
                boolean hasDecoderInitError = false;
                boolean hasDecoderQueryError = false;
                boolean hasParserError = false;
                for (Object item : arrayListCauseChain) {
                    if (item instanceof UnrecognizedInputFormatException) {
                        hasContainerError = true;
                    }
                    if (item instanceof MediaCodecRenderer.DecoderInitializationException) {
                        hasDecoderInitError = true;
                    }
                    if (item instanceof MediaCodecUtil.DecoderQueryException) {
                        hasDecoderQueryError = true;
                    }
                    if (item instanceof ParserException) {
                        hasParserError = true;
                    }
                }
                // Offer the VLC engine for format/decoder problems or once the TS fallback was used
                if (hasContainerError || hasDecoderInitError || hasDecoderQueryError
                        || (hasParserError && !PlayerActivity.isPlaylistError(error))
                        || playerActivity.tsFallbackTried) {
                    TextView textView4 = playerActivity.vlcButton;
                    if (textView4 == null) {
                        r4.f_2.g("tryVlcEngineButton");
                        throw null;
                    }
                    PlayerActivity.detachFromParent(textView4);
                    linearLayout.addView(textView4, layoutParams2);
                }
            }
            ViewGroup viewGroup5 = playerActivity.errorPanel;
            if (viewGroup5 == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            viewGroup5.addView(linearLayout, new LinearLayout.LayoutParams(-2, -2));
            View view8 = playerActivity.errorPanel;
            if (view8 == null) {
                r4.f_2.g("errorPanel");
                throw null;
            }
            view8.setVisibility(View.VISIBLE);
            View view9 = playerActivity.retryButton;
            if (view9 != null) {
                // Focus goes to the retry button so key navigation starts there; this return ends
                // the diagnostic path.
                view9.requestFocus();
                return;
            } else {
                r4.f_2.g("tryAgainButton");
                throw null;
            }
        }
        // User-facing path. With no channel on the activity it returns with no UI change, so the
        // spinner and status stay as they were.
        Channel channel3 = playerActivity.channel;
        if (channel3 == null) {
            return;
        }
        String str14 = channel3.name;
        String strF = ServerUrlHelper.redactUrl(channel3.url);
        String strS2 = PlayerActivity.describeError(error, channel3);
        Log.e("EvviRixPlayback", "Playback failed on " + str14 + " (" + strF + "): " + strS2, error);
        // Only live channels hop, to adjacentChannel(channel3, 1). A neighbour with the same id as
        // the failing channel is not tried.
        Channel channelT = r4.f_2.a(channel3.kind, "live") ? PlayerActivity.adjacentChannel(channel3, 1) : null;
        if (channelT != null && !r4.f_2.a(channelT.id, channel3.id)) {
            int attempts = playerActivity.nextChannelAttempts;
            // At most 3 hops in a row. nextChannelAttempts returns to 0 when a stream reaches
            // READY, so after three channels fail in a row the panel below is shown.
            if (attempts < 3) {
                playerActivity.nextChannelAttempts = attempts + 1;
                View view13 = playerActivity.progress;
                if (view13 == null) {
                    r4.f_2.g("progress");
                    throw null;
                }
                view13.setVisibility(View.VISIBLE);
                playerActivity.setChromeVisible(true);
                playerActivity.showStatus("Channel unavailable", str14, "Trying the next channel\u2026", null);
                playerActivity.playChannel(channelT, true);
                return;
            }
        }
        View view10 = playerActivity.progress;
        if (view10 == null) {
            r4.f_2.g("progress");
            throw null;
        }
        view10.setVisibility(View.GONE);
        playerActivity.setChromeVisible(true);
        Channel channel4 = playerActivity.channel;
        // Falls back to an empty subtitle when the activity has no channel.
        String name8 = channel4 != null ? channel4.name : null;
        playerActivity.showStatus("Can't play right now", name8 == null ? "" : name8, "", null);
        ViewGroup viewGroup6 = playerActivity.errorPanel;
        if (viewGroup6 == null) {
            r4.f_2.g("errorPanel");
            throw null;
        }
        viewGroup6.removeAllViews();
        ViewGroup viewGroup7 = playerActivity.errorPanel;
        if (viewGroup7 == null) {
            r4.f_2.g("errorPanel");
            throw null;
        }
        TextView textViewTitle2 = new TextView(playerActivity);
        UiUtils.styleTitle(textViewTitle2, "Playback unavailable");
        viewGroup7.addView(textViewTitle2);
        ViewGroup viewGroup8 = playerActivity.errorPanel;
        if (viewGroup8 == null) {
            r4.f_2.g("errorPanel");
            throw null;
        }
        TextView textViewViewDetails = new TextView(playerActivity);
        ArrayList arrayListCauseChain2 = PlayerActivity.causeChain(error);
        HttpDataSource.InvalidResponseCodeException httpError2 = null;
        boolean hasDecoderError = false;
        boolean hasUnknownHost = false;
        boolean hasTimeout = false;
        for (Object item : arrayListCauseChain2) {
            if (httpError2 == null && item instanceof HttpDataSource.InvalidResponseCodeException) {
                httpError2 = (HttpDataSource.InvalidResponseCodeException) item;
            }
            if (item instanceof MediaCodecRenderer.DecoderInitializationException || item instanceof MediaCodecUtil.DecoderQueryException) {
                hasDecoderError = true;
            }
            if (item instanceof UnknownHostException) {
                hasUnknownHost = true;
            }
            if (item instanceof SocketTimeoutException) {
                hasTimeout = true;
            }
        }
        String detail;
        // Detail text order: HTTP status, then decoder errors, unknown host, timeout, generic. 404
        // and 410 mean the title is gone, 401 and 403 a rejected account, 429 rate limiting, 500
        // to 599 a provider fault. For example, a 410 with a timeout later in the chain still gets
        // the removed-title text.
        if (httpError2 != null) {
            int responseCode = httpError2.responseCode;
            detail = (responseCode == 404 || responseCode == 410) ? "Your playlist provider no longer has this title. The link in your playlist points at a file that has been removed \u2014 other channels should still play. Refreshing the playlist usually clears these out." : (responseCode == 401 || responseCode == 403) ? "Your playlist provider rejected the request. Your subscription or login may have expired, or too many devices are using it at once." : responseCode == 429 ? "Your playlist provider is rate-limiting this device. Wait a few seconds and try again." : (500 <= responseCode && responseCode < 600) ? "Your playlist provider's server is having trouble right now. This is on their side \u2014 try again shortly." : "Your playlist provider returned an unexpected response. Try again, or pick another channel.";
        } else if (hasDecoderError) {
            detail = "This device can't play this stream's video format. Try the Software decoder from the Player menu.";
        } else if (hasUnknownHost) {
            detail = "We couldn't find the stream's server. Check your internet connection, and that your playlist is still active.";
        } else if (hasTimeout) {
            detail = "The stream's server didn't respond in time. This is usually a slow or unstable connection at one end or the other.";
        } else {
            detail = "We couldn't reach this stream. Check your internet connection and that your playlist is still active \u2014 if it keeps failing, contact your playlist provider.";
        }
        UiUtils.styleBody(textViewViewDetails, detail, 13.0f);
        textViewViewDetails.setPadding(0, UiUtils.dp(playerActivity, 6), 0, UiUtils.dp(playerActivity, 12));
        viewGroup8.addView(textViewViewDetails);
        LinearLayout linearLayout2 = new LinearLayout(playerActivity);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(8388627);
        // Unlike the diagnostic panel, this one offers only the retry button.
        TextView textView5 = playerActivity.retryButton;
        if (textView5 == null) {
            r4.f_2.g("tryAgainButton");
            throw null;
        }
        PlayerActivity.detachFromParent(textView5);
        linearLayout2.addView(textView5, new LinearLayout.LayoutParams(-2, -2));
        ViewGroup viewGroup9 = playerActivity.errorPanel;
        if (viewGroup9 == null) {
            r4.f_2.g("errorPanel");
            throw null;
        }
        viewGroup9.addView(linearLayout2, new LinearLayout.LayoutParams(-2, -2));
        View view11 = playerActivity.errorPanel;
        if (view11 == null) {
            r4.f_2.g("errorPanel");
            throw null;
        }
        view11.setVisibility(View.VISIBLE);
        View view12 = playerActivity.retryButton;
        if (view12 != null) {
            view12.requestFocus();
        } else {
            r4.f_2.g("tryAgainButton");
            throw null;
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo value) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters value) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters value) {
    }

    /**
     * Turns on one subtitle track a single time for non-live content. If no track qualifies,
     * subtitlesAutoSelected stays false, so a later track change tries again.
     */
    @Override
    public final void onTracksChanged(Tracks tracks) {
        r4.f_2.e(tracks, "tracks");
        PlayerActivity playerActivity = this.activity;
        if (playerActivity.subtitlesAutoSelected) {
            return;
        }
        Channel current = playerActivity.channel;
        // Live channels never get subtitles turned on automatically; a missing channel or player
        // also skips the pass without setting the flag.
        if (current == null || r4.f_2.a(current.kind, "live")) {
            return;
        }
        ExoPlayer exoPlayer = playerActivity.player;
        if (exoPlayer == null) {
            return;
        }
        ImmutableList trackGroups = tracks.getGroups();
        r4.f_2.d(trackGroups, "getGroups(...)");
        ArrayList arrayList = new ArrayList<>();
        int size = trackGroups.size();
        for (int i = 0; i < size; i++) {
            Object obj = trackGroups.get(i);
            if (((Tracks.Group) obj).getMediaTrackGroup().type == C.TRACK_TYPE_TEXT) {
                arrayList.add(obj);
            }
        }
        if (arrayList.isEmpty()) {
            return;
        }
        // A text track is already selected: nothing to pick
        if (!exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT) && !arrayList.isEmpty()) {
            int size2 = arrayList.size();
            for (int i5 = 0; i5 < size2; i5++) {
                Tracks.Group group = (Tracks.Group) arrayList.get(i5);
                u4.a_2 range = s4.f_2.r(0, group.length);
                if (range instanceof Collection && ((Collection) range).isEmpty()) {
                    continue;
                }
                Iterator iterator = range.iterator();
                while (true) {
                    u4.b_2 rangeIterator = (u4.b_2) iterator;
                    if (!rangeIterator.j) {
                        break;
                    }
                    if (group.isTrackSelected(rangeIterator.nextInt())) {
                        playerActivity.subtitlesAutoSelected = true;
                        return;
                    }
                }
            }
        }
        // Picks the first supported track in group order, allowing tracks beyond the device's
        // reported capabilities, and skips application/cea-608. The cast requires the player's
        // parameters to be DefaultTrackSelector.Parameters.
        int size3 = arrayList.size();
        for (int i6 = 0; i6 < size3; i6++) {
            Tracks.Group group2 = (Tracks.Group) arrayList.get(i6);
            int length = group2.length;
            TrackGroup trackGroup = group2.getMediaTrackGroup();
            for (int i7 = 0; i7 < length; i7++) {
                if (group2.isTrackSupported(i7, true) && !r4.f_2.a(trackGroup.getFormat(i7).sampleMimeType, "application/cea-608")) {
                    DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) exoPlayer.getTrackSelectionParameters();
                    t0.j_2 builder = new t0.j_2(parameters);
                    // Builds parameters from the current ones with t0.j_2, adding an override that
                    // pins this single track and the text-type call with false, then applies them
                    // and sets the flag.
                    builder.e(new TrackSelectionOverride(trackGroup, i7));
                    builder.i(C.TRACK_TYPE_TEXT, false);
                    exoPlayer.setTrackSelectionParameters(builder.a());
                    playerActivity.subtitlesAutoSelected = true;
                    return;
                }
            }
        }
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Clears the connecting backdrop and the freeze-frame image once real video is drawn.
     * firstFrameRendered is not set here; that happens on STATE_READY.
     */
    @Override
    public final void onRenderedFirstFrame() {
        PlayerActivity playerActivity = this.activity;
        View view = playerActivity.connectBackdrop;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        ImageView imageView = playerActivity.freezeFrame;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            ImageView imageView2 = playerActivity.freezeFrame;
            if (imageView2 != null) {
                // Dropping the drawable releases the bitmap held by the freeze frame.
                imageView2.setImageDrawable(null);
            } else {
                r4.f_2.g("freezeFrame");
                throw null;
            }
        }
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes value) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    /**
     * Buffering shows the spinner and hides the play/pause icon, READY marks the stream ready, and
     * ENDED marks playback finished. Other states only update those two views.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        PlayerActivity activity = this.activity;
        View progress = activity.progress;
        if (progress == null) {
            r4.f_2.g("progress");
            throw null;
        }
        progress.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        ImageView imageView = activity.playPauseIcon;
        if (imageView != null) {
            imageView.setVisibility(playbackState == Player.STATE_BUFFERING ? View.INVISIBLE : View.VISIBLE);
        }
        // Rebuffers are counted only after the stream has been READY once, so the initial load is
        // never logged as a stall. Each counted event stores a timestamp and prunes the list with
        // MultiAction(10, monitor); this happens only while the monitor is running.
        if (playbackState == Player.STATE_BUFFERING && activity.firstFrameRendered) {
            StreamQualityMonitor streamQualityMonitor = activity.streamMonitor;
            if (streamQualityMonitor != null) {
                ArrayList bufferEventTimes = streamQualityMonitor.rebufferTimes;
                if (streamQualityMonitor.running) {
                    bufferEventTimes.add(Long.valueOf(System.currentTimeMillis()));
                    CollectionsKt.removeAll(bufferEventTimes, new MultiAction(10, streamQualityMonitor));
                    // Flags the monitor so its next report includes this rebuffer.
                    streamQualityMonitor.reportPending = true;
                }
            }
        }
        if (playbackState != Player.STATE_READY) {
            if (playbackState != Player.STATE_ENDED) {
                return;
            }
            Channel channel = this.channel;
            // On end, a non-live item's saved resume position is dropped so it starts from the
            // beginning next time; live channels keep none.
            if (!r4.f_2.a(channel.kind, "live")) {
                PlaybackStore.RESUME.removeResumePosition(activity, channel.url);
            }
            activity.setChromeVisible(true);
            activity.showStatus("Completed", channel.name, "Playback completed.", null);
            return;
        }
        // READY marks the stream as started. That turns off the one-time HLS re-read in
        // onPlayerError and turns on rebuffer counting, and it restores the full budget of three
        // next-channel hops.
        activity.firstFrameRendered = true;
        activity.nextChannelAttempts = 0;
        activity.onStreamReady();
        activity.scheduleChromeHide();
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }
}
