/*
 * Runs a full-screen libVLC player for the channel passed in the launch intent and builds its
 * surface, spinner, info overlay and option menu in code. onCreate starts playback at once for
 * live channels or when no position is saved, and otherwise asks through a dialog whether to
 * resume. startPlayback reuses a live player parked in VlcPlayers when its URL matches, or builds
 * a new player and Media. On exit, a live player is detached and parked in VlcPlayers for the next
 * screen instead of being released, while onDestroy releases any player still held. Lifecycle
 * methods save resume positions for non-live content and pause, stop or restart playback.
 */
package com.evvirix.tv;

import app.task.HashUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.i_2;

import app.actions.DialogClickListener;
import app.actions.DispatchingCallback;
import app.tasks.DispatchTask;
import app.text.StringUtils;
import app.ui2.AspectMode;
import app.ui2.CancelListener;
import app.ui2.BackInvokedCallback;
import app.ui2.Channel;
import app.ChannelOverlayTask;
import app.ui2.ClickForwarder;
import app.ui2.SelectableFocusBackgroundListener;
import app.OverlayStepTask;
import app.ui2.PlaybackEntry;
import app.ui2.PlaybackResumeClickListener;
import app.ui2.PlaybackStore;
import app.ui2.SurfaceCallback;
import app.ui2.SurfaceCreatedCallback;
import app.ui2.TrackSelectTask;
import app.ui2.UiUtils;
import app.ui2.VlcPlayers;

import collections.CollectionUtils;
import collections.CollectionUtils2;

import listeners.TrackMenuAction;
import listeners.VlcEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import kotlin.jvm.functions.Function0;

// Plays a channel through libVLC, with an info overlay and a menu for
// audio tracks, subtitles and aspect ratio.
public final class LibVlcFallbackActivity extends Activity {

    private static final String LOG_TAG = "EvviRixVLC";
    /**
     * Exit requests that come less than this long after the last accepted one are ignored, because
     * exitPlayer is reachable from dispatchKeyEvent, onKeyDown, onBackPressed and the back
     * callback, and one press should only exit once.
     */
    private static final long BACK_DEBOUNCE_MS = 700;

    /**
     * Main-looper handler used here only for startupTimeout; onDestroy clears everything posted to
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10 s after each non-live start in startPlayback, and removed first so at most one
     * copy is pending.
     */
    public final Runnable startupTimeout = new i_2(9, this);

    /**
     * View fields are created in onCreate and stay null if it finishes early for a missing
     * channel.
     */
    public FrameLayout rootLayout;
    public SurfaceView surfaceView;
    public ProgressBar progressBar;
    public LinearLayout overlay;
    public LinearLayout trackMenu;

    /**
     * Read from the intent extra in onCreate, which finishes the activity when it is absent, so
     * later code normally sees it set.
     */
    public Channel channel;
    /**
     * Player owned by this activity; set to null either when exitPlayer hands it to VlcPlayers or
     * after onDestroy releases it.
     */
    public org.videolan.libvlc.MediaPlayer mediaPlayer;
    /**
     * Set by onStop when a live stream is stopped without finishing; onStart then plays it again
     * and clears the flag.
     */
    public boolean resumeOnStart;
    /**
     * Records in onPause whether playback was running, so onResume restarts only a player that was
     * playing.
     */
    public boolean resumeAfterPause;
    /**
     * Pending seek in milliseconds; a non-zero value makes startPlayback build a fresh player, and
     * onPlaybackStarted applies it once and then resets it to 0.
     */
    public long resumeTime;
    /**
     * elapsedRealtime of the last exit request that passed the debounce check.
     */
    public long lastBackPressTime;
    /**
     * Kept so onDestroy can dismiss the resume prompt if it is still showing.
     */
    public AlertDialog resumeDialog;

    /**
     * FILL is the start mode; in that mode startPlayback also adds a crop option matching the
     * screen ratio.
     */
    public AspectMode aspectMode = AspectMode.FILL;

    /**
     * Guards against registering the back-invoked callback more than once.
     */
    public BackInvokedCallback backCallback;

    /**
     * Stretches the surface to the root view's size, tells VLC that window size, then applies the
     * ratio of the chosen mode; it does nothing without a player.
     */
    public void updateVideoLayout() {
        org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
        if (mp == null) { return; }
        int w = rootLayout.getWidth();
        int h = rootLayout.getHeight();
        // Before the first layout pass the root reports 0×0, so sizing is skipped;
        // onPlaybackStarted calls this again once playback is running.
        if (w <= 0 || h <= 0) { return; }

        ViewGroup.LayoutParams existing = surfaceView.getLayoutParams();
        FrameLayout.LayoutParams svParams = existing instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) existing : new FrameLayout.LayoutParams(w, h);
        svParams.width = w;
        svParams.height = h;
        svParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(svParams);
        // VLC needs the real pixel size of the output window to scale the picture to it.
        mp.getVLCVout().setWindowSize(w, h);

        // The second to fourth modes force their own ratio; the others keep the video's.
        int ordinal = aspectMode.ordinal();
        if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
            mp.setAspectRatio(aspectMode.ratio);
            // A scale of 0 lets libVLC fit the picture to the window instead of using a fixed
            // zoom.
            mp.setScale(0);
            return;
        }

        // A null ratio makes libVLC use the source's own aspect ratio.
        mp.setAspectRatio(null);
        mp.setScale(0);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    // Runs the action now if the surface is valid, otherwise once it has been created.
    public void runWhenSurfaceReady(org.videolan.libvlc.MediaPlayer mp) {
        // startPlayback calls this only when reusing a cached player, whose media is already set
        // and which must redraw on the new surface.
        DispatchTask action = new DispatchTask(this, mp, 9);
        Surface surface = surfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            action.run();
        } else {
            surfaceView.getHolder().addCallback(new SurfaceCreatedCallback(this, action, 0));
        }
    }

    // ---- Track menu UI ----

    public TextView createTrackOption(String text, boolean selected, Function0 action) {
        // Builds one focusable menu row: a selected row is bold with a tinted background, a click
        // runs the given action, and the focus listener swaps the background as focus moves.
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextSize(12.5f);
        item.setTextColor(0xFFF5F7FB);
        item.setTypeface(selected ? android.graphics.Typeface.DEFAULT_BOLD : android.graphics.Typeface.DEFAULT);
        item.setMaxLines(1);
        item.setEllipsize(android.text.TextUtils.TruncateAt.END);
        item.setPadding(UiUtils.dp(this, 12), UiUtils.dp(this, 7), UiUtils.dp(this, 12), UiUtils.dp(this, 7));
        item.setBackground(createOptionBackground(this, selected, false));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UiUtils.dp(this, 4), 0, 0);
        item.setLayoutParams(lp);
        item.setFocusable(true);
        // Focus in touch mode follows UiUtils.isTouchMode, so rows stay reachable by focus
        // whichever input style is active.
        item.setFocusableInTouchMode(UiUtils.isTouchMode(this));
        item.setOnClickListener(new ClickForwarder(1, action));
        item.setOnFocusChangeListener(new SelectableFocusBackgroundListener(this, selected, 1));
        return item;
    }

    /**
     * Three cases: focused uses UiUtils' focused background; selected but unfocused gets a plain
     * drawable given an 8 dp radius and a highlight colour; otherwise UiUtils' unfocused
     * background. A selected row that gains focus therefore loses its highlight until focus
     * leaves.
     */
    public static GradientDrawable createOptionBackground(LibVlcFallbackActivity activity, boolean selected, boolean focused) {
        GradientDrawable drawable = focused ? UiUtils.focusedBackground(UiUtils.dp(activity, 8)) : (selected ? new GradientDrawable() : UiUtils.unfocusedBackground(activity, UiUtils.dp(activity, 8)));
        if (selected && !focused) {
            drawable.setCornerRadius(UiUtils.dp(activity, 8));
            drawable.setColor(0x642894EE);
        }
        return drawable;
    }

    // Screen ratio reduced to lowest terms, landscape first.
    public String computeAspectRatioText() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width < height) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width > 0 && height > 0) {
            int divisor = width;
            int rest = height;
            while (rest != 0) {
                int next = divisor % rest;
                divisor = rest;
                rest = next;
            }
            if (divisor == 0) {
                divisor = 1;
            }
            return width / divisor + ":" + height / divisor;
        }
        // Used when the display metrics report a non-positive size.
        return "16:9";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key other than Back and Escape goes through normal dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) {
            return super.dispatchKeyEvent(event);
        }
        // Only the first down event exits; key repeats and the up event are still consumed here,
        // so they never reach onKeyDown or onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            exitPlayer();
        }
        return true;
    }

    public void exitPlayer() {
        long now = SystemClock.elapsedRealtime();
        // Presses inside the debounce window neither exit nor update the timestamp.
        if (now - lastBackPressTime < BACK_DEBOUNCE_MS) { return; }
        lastBackPressTime = now;

        // When the option menu is open, Back only closes it and hands focus back to the root view.
        if (trackMenu != null && trackMenu.getVisibility() == View.VISIBLE) {
            trackMenu.setVisibility(View.GONE);
            rootLayout.requestFocus();
            return;
        }

        Channel ch = channel;
        if (ch != null && "live".equals(ch.kind)) {
            org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
            if (mp != null) {
                // Keep the live player running so the next screen can reuse it.
                try {
                    // The listener is removed so the parked player stops reporting to this
                    // finishing activity, then video output is turned off and unbound from this
                    // surface.
                    mp.setEventListener(null);
                    mp.setVideoTrackEnabled(false);
                    if (mp.getVLCVout().areViewsAttached()) {
                        mp.getVLCVout().detachViews();
                    }
                } catch (Throwable ignored) {
                    // If any detaching step throws, the player is not parked; mediaPlayer is still
                    // set, so onDestroy releases it.
                    finish();
                    return;
                }
                // Cleared before finish so onDestroy does not release the player that is being
                // handed over.
                mediaPlayer = null;
                String cachedUrl = StringUtils.trim(ch.url).toString();
                // Any player parked earlier is torn down in the same order onDestroy uses, with
                // each step in its own try so one failure does not skip the remaining ones.
                MediaPlayer previous = VlcPlayers.player;
                if (previous != null) {
                    try {
                        previous.setEventListener(null);
                    } catch (Throwable ignored) {}
                    try {
                        previous.stop();
                    } catch (Throwable ignored) {}
                    try {
                        if (previous.getVLCVout().areViewsAttached()) {
                            previous.getVLCVout().detachViews();
                        }
                    } catch (Throwable ignored) {}
                    try {
                        previous.release();
                    } catch (Throwable ignored) {}
                }
                VlcPlayers.player = mp;
                // Stored trimmed, the same form startPlayback compares against when deciding on
                // reuse.
                VlcPlayers.currentUrl = cachedUrl;
            }
        }
        finish();
    }

    // ---- Playback initialization ----

    public void startPlayback(Channel ch) {
        String name = ch.name;
        String kind = ch.kind;
        try {
            LibVLC vlc = PlaybackStore.VLC.getLibVlc(this);
            String url = ch.url;
            MediaPlayer cached;
            // Reuse is tried only for a live stream with no pending seek, because a parked player
            // keeps its own stream and position.
            if ("live".equals(kind) && resumeTime == 0L) {
                // A live player left running for the same stream can be reused.
                String streamUrl = StringUtils.trim(url).toString();
                cached = VlcPlayers.player;
                boolean reusable = cached != null && streamUrl.equals(VlcPlayers.currentUrl);
                // The parked slot is emptied in either case, so the player ends up held either by
                // this activity or by no one.
                VlcPlayers.player = null;
                VlcPlayers.currentUrl = null;
                if (!reusable) {
                    if (cached != null) {
                        // A parked player for a different URL is released rather than leaked.
                        VlcPlayers.releasePlayer(cached);
                    }
                    cached = null;
                }
            } else {
                // Non-live or resumed playback never reuses a parked player, so any player still
                // parked is released.
                MediaPlayer stale = VlcPlayers.player;
                if (stale != null) {
                    VlcPlayers.releasePlayer(stale);
                }
                VlcPlayers.player = null;
                VlcPlayers.currentUrl = null;
                cached = null;
            }

            MediaPlayer player = cached == null ? new MediaPlayer(vlc) : cached;
            mediaPlayer = player;
            IVLCVout vlcVout = player.getVLCVout();
            // A reused player can still report attached views; they are detached before binding to
            // this surface.
            if (vlcVout.areViewsAttached()) {
                vlcVout.detachViews();
            }
            vlcVout.setVideoView(surfaceView);
            vlcVout.attachViews(new DispatchingCallback(26, this));
            surfaceView.getHolder().addCallback(new SurfaceCallback(0, this));

            // Only a new player gets media; a reused one keeps its running stream and options.
            if (cached == null) {
                Media media = new Media(vlc, Uri.parse(StringUtils.trim(url).toString()));
                // Channel-specific options are added first, then fixed ones: hardware decoding is
                // switched off both through setHWDecoderEnabled and the avcodec-hw option, and the
                // network cache is set to 3000 ms.
                ListIterator options = UiUtils.vlcOptions(ch).build().listIterator(0);
                while (options.hasNext()) {
                    media.addOption((String) options.next());
                }
                media.setHWDecoderEnabled(false, false);
                media.addOption(":network-caching=3000");
                media.addOption(":avcodec-hw=none");
                if (aspectMode == AspectMode.FILL) {
                    // In FILL mode the picture is cropped to the screen's reduced ratio, such as
                    // 16:9 on a 1920×1080 display.
                    media.addOption(":crop=" + computeAspectRatioText());
                }
                player.setMedia(media);
                // The player keeps its own reference to the media, so the local one is released
                // right after setMedia.
                media.release();
            }

            // A fresh listener bound to this activity and channel; the old one was cleared when
            // the player was parked.
            player.setEventListener(new VlcEventListener(this, ch, player));
            if (cached == null) {
                player.play();
            } else {
                // A reused player is rebound to the surface, resumed if it is not playing, and
                // onPlaybackStarted is called directly from here.
                runWhenSurfaceReady(player);
                if (!player.isPlaying()) {
                    player.play();
                }
                onPlaybackStarted(player, ch);
            }
            // Only non-live content gets the startup timeout.
            if (!"live".equals(kind)) {
                handler.removeCallbacks(startupTimeout);
                handler.postDelayed(startupTimeout, 10_000);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Failed to start libVLC for " + name, e);
            progressBar.setVisibility(View.GONE);
            // The detail line is the exception's simple class name and message, for example
            // "IllegalStateException: Unknown error" when the message is null.
            String simpleName = e.getClass().getSimpleName();
            String message = e.getMessage();
            showOverlay("VLC Engine \u2022 Failed", name,
                    HashUtils.concat(simpleName, ": ", message == null ? "Unknown error" : message));
            overlay.setVisibility(View.VISIBLE);
        }
    }

    // ---- Activity lifecycle ----

    @Override
    public void onBackPressed() {
        // Goes through exitPlayer so the debounce and the menu-first rule apply here as well.
        exitPlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole time the player is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UiUtils.prepareWindow(this);
        // On API 36 and later a back-invoked callback is registered once at the default priority
        // 0.
        if (Build.VERSION.SDK_INT >= 36 && backCallback == null) {
            BackInvokedCallback cb = new BackInvokedCallback(this, 0);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, cb);
            backCallback = cb;
        }

        // A missing or wrongly typed extra finishes the activity before any view is built, and the
        // return keeps the rest of onCreate from running.
        Serializable extra = getIntent().getSerializableExtra("com.evvirix.tv.EXTRA_CHANNEL_VLC");
        channel = extra instanceof Channel ? (Channel) extra : null;
        if (channel == null) {
            finish();
            return;
        }

        // Children of the root frame are added in stacking order: surface, spinner, overlay, then
        // the option menu on top.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF000000);
        setContentView(rootLayout);

        surfaceView = new SurfaceView(this);
        rootLayout.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(0xFF25B8DE));
        rootLayout.addView(progressBar, new FrameLayout.LayoutParams(UiUtils.dp(this, 72), UiUtils.dp(this, 72), Gravity.CENTER));

        // Playback overlay.
        overlay = new LinearLayout(this);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setPadding(UiUtils.dp(this, 20), UiUtils.dp(this, 14), UiUtils.dp(this, 20), UiUtils.dp(this, 14));
        overlay.setBackground(UiUtils.roundedBackground(0xE609111B, UiUtils.dp(this, 18), 4));
        FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(this, 132), Gravity.BOTTOM);
        overlayLp.setMargins(UiUtils.dp(this, 52), 0, UiUtils.dp(this, 52), UiUtils.dp(this, 22));
        rootLayout.addView(overlay, overlayLp);

        // Track menu (hidden by default).
        trackMenu = new LinearLayout(this);
        trackMenu.setOrientation(LinearLayout.VERTICAL);
        trackMenu.setPadding(UiUtils.dp(this, 22), UiUtils.dp(this, 20), UiUtils.dp(this, 22), UiUtils.dp(this, 20));
        trackMenu.setBackground(UiUtils.roundedBackground(0xF20A1018, UiUtils.dp(this, 20), 4));
        trackMenu.setVisibility(View.GONE);
        FrameLayout.LayoutParams trackLp = new FrameLayout.LayoutParams(UiUtils.dp(this, 404), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        trackLp.setMargins(0, 0, UiUtils.dp(this, 36), 0);
        rootLayout.addView(trackMenu, trackLp);

        // The name falls back to "Unknown" when it is null.
        String displayName = channel != null && channel.name != null ? channel.name : "Unknown";
        showOverlay("VLC Engine", displayName, "Using libVLC fallback • Menu opens tracks • Back closes player");

        Channel ch = channel;
        // Live channels never look up a saved position.
        if (ch != null && "live".equals(ch.kind)) {
            startPlayback(ch);
            return;
        }

        // Saved positions are keyed by the channel URL; with none saved, playback starts right
        // away.
        PlaybackEntry saved = PlaybackStore.RESUME.getResumePosition(this, ch.url);
        if (saved == null) {
            startPlayback(ch);
            return;
        }

        long savedTime = saved.positionMs;
        // The dialog has a resume button, a start-over button and a cancel listener, and each one
        // receives the channel.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(ch.name)
                .setPositiveButton("Resume from " + PlaybackStore.formatTime(savedTime),
                        new PlaybackResumeClickListener(this, savedTime, ch, 0))
                .setNegativeButton("Start from beginning", new DialogClickListener(this, ch, 1))
                .setOnCancelListener(new CancelListener(this, ch, 0))
                .create();
        this.resumeDialog = dialog;
        dialog.show();
        // getButton returns a view only once the dialog is shown, so focus is set after show to
        // put remote navigation on Resume.
        View positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending startupTimeout and anything else posted to this handler.
        handler.removeCallbacksAndMessages(null);
        Dialog dialog = resumeDialog;
        // A dialog still showing is dismissed so it does not outlive its activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        resumeDialog = null;
        MediaPlayer mp = mediaPlayer;
        // Teardown order is listener off, stop, detach views, release, each in its own try; a
        // player parked by exitPlayer is skipped because mediaPlayer is null by then.
        if (mp != null) {
            try {
                mp.setEventListener(null);
            } catch (Throwable ignored) {}
            try {
                mp.stop();
            } catch (Throwable ignored) {}
            try {
                if (mp.getVLCVout().areViewsAttached()) {
                    mp.getVLCVout().detachViews();
                }
            } catch (Throwable ignored) {}
            try {
                mp.release();
            } catch (Throwable ignored) {}
        }
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPlayer();
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
                exitPlayer();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // While the menu is open these keys fall through to super and do not toggle
                // playback.
                if (trackMenu.getVisibility() == View.VISIBLE) { break; }
                org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
                if (mp != null) {
                    if (mp.isPlaying()) { mp.pause(); }
                    else { mp.play(); }
                }
                // The overlay toggles with each press, whatever the playback state.
                overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_INFO:
                // Menu, Start and Info toggle the option menu, which is rebuilt each time it
                // opens.
                if (trackMenu.getVisibility() == View.VISIBLE) {
                    trackMenu.setVisibility(View.GONE);
                    rootLayout.requestFocus();
                } else {
                    showTrackMenu();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPlaybackStarted(org.videolan.libvlc.MediaPlayer mp, Channel ch) {
        // A pending seek is applied once and then cleared, so a later start event does not jump
        // back.
        if (resumeTime > 0) {
            mp.setTime(resumeTime);
            resumeTime = 0;
        }
        progressBar.setVisibility(View.GONE);
        updateVideoLayout();
        // These tasks are posted through the overlay view, not through handler, so onDestroy's
        // handler clearing does not cancel them.
        overlay.postDelayed(new OverlayStepTask(this, 0), 300);
        overlay.postDelayed(new OverlayStepTask(this, 1), 1_000);
        overlay.postDelayed(new OverlayStepTask(this, 2), 2_500);
        String subtitle = ch.group + " • Menu: tracks • Back closes player";
        showOverlay("live".equals(ch.kind) ? "VLC Engine • LIVE" : "VLC Engine", ch.name, subtitle);
        overlay.postDelayed(new ChannelOverlayTask(this, ch, 0), 700);
        overlay.postDelayed(new OverlayStepTask(this, 3), 2_500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing, while the player still reports its time.
        saveResumePosition();
        MediaPlayer mp = mediaPlayer;
        // Playback state is recorded before the pause, because afterwards isPlaying would read
        // false.
        resumeAfterPause = mp != null && mp.isPlaying();
        MediaPlayer current = mediaPlayer;
        if (current != null) {
            current.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a player that was playing at onPause is restarted.
        if (resumeAfterPause) {
            resumeAfterPause = false;
            MediaPlayer mp = mediaPlayer;
            if (mp != null) {
                mp.play();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resumeOnStart) {
            resumeOnStart = false;
            // resumeAfterPause is cleared so the following onResume does not call play a second
            // time.
            resumeAfterPause = false;
            MediaPlayer mp = mediaPlayer;
            if (mp != null) {
                mp.play();
            }
        }
    }

    @Override
    public void onStop() {
        // A live stream is fully stopped when the activity is backgrounded; when it is finishing,
        // exitPlayer and onDestroy handle the player.
        if (!isFinishing()) {
            Channel ch = channel;
            boolean isLive = ch != null && "live".equals(ch.kind);
            if (isLive && mediaPlayer != null) {
                mediaPlayer.stop();
                resumeOnStart = true;
            }
        }
        super.onStop();
    }

    public void saveResumePosition() {
        Channel ch = channel;
        // Positions are kept only for non-live content.
        if (ch == null || "live".equals(ch.kind)) { return; }
        org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
        if (mp == null) { return; }
        long duration = mp.getLength();
        long position = mp.getTime();
        // Nothing is saved while the length or time is not positive, such as before the media has
        // been parsed.
        if (duration > 0 && position > 0) {
            PlaybackStore.RESUME.savePosition(this, ch.url, position, duration, ch.name);
        }
    }

    /**
     * Rebuilds the whole menu from the player's current audio and subtitle tracks and the aspect
     * modes, then shows it and moves focus to the first usable option.
     */
    public void showTrackMenu() {
        org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
        if (mp == null) { return; }
        trackMenu.removeAllViews();

        TextView title = new TextView(this);
        UiUtils.styleSectionLabel(title, "VLC Engine");
        trackMenu.addView(title);

        TextView subtitle = new TextView(this);
        UiUtils.styleTitle(subtitle, "Playback options", 18);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.setMargins(0, UiUtils.dp(this, 2), 0, UiUtils.dp(this, 10));
        subtitle.setLayoutParams(subtitleParams);
        trackMenu.addView(subtitle);

        // Audio section.
        TextView audioHeader = new TextView(this);
        UiUtils.styleSectionLabel(audioHeader, "Audio");
        LinearLayout.LayoutParams audioHeaderLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioHeaderLp.setMargins(0, UiUtils.dp(this, 16), 0, UiUtils.dp(this, 6));
        audioHeader.setLayoutParams(audioHeaderLp);
        trackMenu.addView(audioHeader);

        org.videolan.libvlc.MediaPlayer.TrackDescription[] audioTracks = mp.getAudioTracks();
        if (audioTracks == null || audioTracks.length == 0) {
            TextView none = new TextView(this);
            UiUtils.styleBody(none, "None available", 12);
            trackMenu.addView(none);
        } else {
            int currentAudio = mp.getAudioTrack();
            for (org.videolan.libvlc.MediaPlayer.TrackDescription track : audioTracks) {
                // A track without a name gets a label built from its id.
                String label = track.name != null ? track.name : HashUtils.withPrefix(track.id, "Track ");
                TextView item = createTrackOption(label, track.id == currentAudio, new TrackSelectTask(mp, track, this, 0));
                trackMenu.addView(item);
            }
        }

        // Subtitle section.
        TextView subHeader = new TextView(this);
        UiUtils.styleSectionLabel(subHeader, "Subtitles");
        LinearLayout.LayoutParams subHeaderLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subHeaderLp.setMargins(0, UiUtils.dp(this, 16), 0, UiUtils.dp(this, 6));
        subHeader.setLayoutParams(subHeaderLp);
        trackMenu.addView(subHeader);

        org.videolan.libvlc.MediaPlayer.TrackDescription[] subTracks = mp.getSpuTracks();
        int currentSub = mp.getSpuTrack();

        // "Off" is marked selected when the current subtitle track id is -1.
        TextView subOff = createTrackOption("Off", currentSub == -1, new TrackMenuAction(mp, this, 6));
        trackMenu.addView(subOff);

        if (subTracks == null || subTracks.length == 0) {
            // No usable subtitle tracks.
        } else {
            for (org.videolan.libvlc.MediaPlayer.TrackDescription track : subTracks) {
                // The track with id -1 is skipped, since "Off" already stands for it.
                if (track.id == -1) { continue; } // Already shown as "Off"
                String label = track.name != null ? track.name : HashUtils.withPrefix(track.id, "Subtitle ");
                TextView item = createTrackOption(label, track.id == currentSub, new TrackSelectTask(mp, track, this, 1));
                trackMenu.addView(item);
            }
        }

        // Aspect ratio section.
        TextView aspectHeader = new TextView(this);
        UiUtils.styleSectionLabel(aspectHeader, "Aspect ratio");
        LinearLayout.LayoutParams aspectHeaderLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aspectHeaderLp.setMargins(0, UiUtils.dp(this, 16), 0, UiUtils.dp(this, 6));
        aspectHeader.setLayoutParams(aspectHeaderLp);
        trackMenu.addView(aspectHeader);

        // Every AspectMode is listed, and the current one is bold.
        for (AspectMode mode : AspectMode.values()) {
            TextView item = createTrackOption(mode.label, mode == aspectMode, new TrackMenuAction(this, mode, 5));
            trackMenu.addView(item);
        }

        trackMenu.setVisibility(View.VISIBLE);
        trackMenu.requestFocus();
        // Child 3 is the first audio option when audio tracks exist; otherwise it is the plain
        // "None available" label, and child 5 (title, subtitle, audio header, label, subtitle
        // header, Off) is the subtitle "Off" row.
        View firstOption = trackMenu.getChildAt(3).isFocusable() ? trackMenu.getChildAt(3) : trackMenu.getChildAt(5);
        if (firstOption != null) {
            firstOption.requestFocus();
        }
    }

    // ---- Overlay ----

    public void showOverlay(String badge, String title, String detail) {
        overlay.removeAllViews();

        TextView badgeView = new TextView(this);
        UiUtils.styleSectionLabel(badgeView, badge);
        overlay.addView(badgeView);

        TextView titleView = new TextView(this);
        UiUtils.styleTitle(titleView, title, 22);
        overlay.addView(titleView);

        TextView detailView = new TextView(this);
        UiUtils.styleBody(detailView, detail, 12);
        detailView.setMaxLines(3);
        overlay.addView(detailView);

        // Stays empty, and no info row is added, when there is no player, no media or no usable
        // track data.
        String infoText = "";
        org.videolan.libvlc.MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            IMedia media = mp.getMedia();
            if (media != null) {
                ArrayList<IMedia.Track> tracks = new ArrayList<>();
                int trackCount = media.getTrackCount();
                for (int index = 0; index < trackCount; index++) {
                    IMedia.Track track = media.getTrack(index);
                    if (track != null) {
                        tracks.add(track);
                    }
                }
                // getMedia hands back a retained reference.
                media.release();
                // First video and first audio track describe the stream.
                IMedia.VideoTrack videoTrack = null;
                IMedia.AudioTrack audioTrack = null;
                for (IMedia.Track track : tracks) {
                    if (videoTrack == null && track instanceof IMedia.VideoTrack) {
                        videoTrack = (IMedia.VideoTrack) track;
                    }
                    if (audioTrack == null && track instanceof IMedia.AudioTrack) {
                        audioTrack = (IMedia.AudioTrack) track;
                    }
                }
                ArrayList<String> lines = new ArrayList<>();

                if (videoTrack != null) {
                    // For a video track with 1920×1080, 30000/1001 fps and a bitrate of 4500000,
                    // the parts are the codec, "1920×1080", "30fps" (29.97 rounded) and
                    // "4500kbps"; any unknown value is left out.
                    String res = (videoTrack.width > 0 && videoTrack.height > 0)
                            ? videoTrack.width + "×" + videoTrack.height : null;
                    String codecStr = videoTrack.codec != null && !StringUtils.isBlank(videoTrack.codec)
                            ? videoTrack.codec : null;
                    String fps = (videoTrack.frameRateNum > 0 && videoTrack.frameRateDen > 0)
                            ? String.format("%.0ffps", ((double) videoTrack.frameRateNum) / videoTrack.frameRateDen) : null;
                    String bitrateStr = videoTrack.bitrate > 0
                            ? (videoTrack.bitrate / 1000) + "kbps" : null;
                    String tech = CollectionUtils.joinToString(
                            CollectionUtils2.filterNotNull(new String[]{codecStr, res, fps, bitrateStr}), " • ", null, null, 62);
                    // The Video line is dropped when every part is null.
                    if (tech.length() > 0) { lines.add("Video: " + tech); }
                }

                if (audioTrack != null) {
                    String codecStr = audioTrack.codec != null && !StringUtils.isBlank(audioTrack.codec)
                            ? audioTrack.codec : null;
                    String ch = audioTrack.channels > 0 ? audioTrack.channels + "ch" : null;
                    // The sample rate is divided with integer truncation, so 48000 gives "48kHz"
                    // and 44100 gives "44kHz".
                    String rate = audioTrack.rate > 0 ? (audioTrack.rate / 1000) + "kHz" : null;
                    String tech = CollectionUtils.joinToString(
                            CollectionUtils2.filterNotNull(new String[]{codecStr, rate, ch}), " • ", null, null, 62);
                    if (tech.length() > 0) { lines.add("Audio: " + tech); }
                }

                infoText = CollectionUtils.joinToString(lines, "\n", null, null, 62);
            }
        }

        // The info row is added only when at least one Video or Audio line was built.
        if (infoText.length() > 0) {
            TextView infoView = new TextView(this);
            UiUtils.styleBody(infoView, infoText, 11);
            infoView.setPadding(0, UiUtils.dp(this, 4), 0, 0);
            infoView.setMaxLines(4);
            overlay.addView(infoView);
        }

        // The overlay is shown every time it is rebuilt; hiding it is left to key handling and the
        // delayed overlay tasks.
        overlay.setVisibility(View.VISIBLE);
    }
}
