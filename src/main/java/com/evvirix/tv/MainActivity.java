/*
 * Builds and drives the home screen of a TV playlist player: a navigation column and a content
 * frame made in code, rebuilt as a whole by renderScreen whenever the section, tab, playlist or
 * licence state changes. All screen state lives in fields (section, category, query, sort order,
 * current channel, playlists, favourites, history), and every render reads those fields again.
 * Callers therefore change the fields first and then call applyLayoutMode, refreshContent or
 * renderPreview. Network calls run on a three-thread pool, prefs and catalog writes on a single io
 * thread, and the lambda groups call back into the public methods here. Start-up loads favourites
 * and history, builds the frame, queues the saved-playlist read, and then either shows the
 * disclaimer or starts the connect chain.
 */
package com.evvirix.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.tasks.PostedTask;

import app.actions.ActionClickListener;
import app.actions.ConnectionState;
import app.actions.DialogClickListener;
import app.actions.ProfileDialogListener;
import app.actions.ToggleClickListener;
import app.actions.VpnManager;
import app.catalog.CategoryCount;
import app.catalog.ChannelCatalog;
import app.catalog.ChannelEntity;
import app.catalog.ChannelMapper;
import app.tasks.DispatchTask;
import app.ui2.ActivationStore;
import app.ui2.ActivityRefresher;
import app.ui2.ActivityTicker;
import app.ui2.BackInvokedCallback;
import app.ui2.BackgroundTask;
import app.ui2.BackgroundTask2;
import app.ui2.BackgroundTask3;
import app.ui2.SettingsHelper;
import app.ui2.Channel;
import app.ui2.ChannelAdapter;
import app.ui2.ChannelListAdapter;
import app.ui2.PlaylistDownloadTask;
import app.ui2.ChannelNormalizer;
import app.ui2.DisclaimerDialog;
import app.ui2.EpgLoadTask;
import app.ui2.EpgManager;
import app.ui2.EpgProgram;
import app.ui2.FileLoadTask;
import app.ui2.GradientFocusListener;
import app.ui2.MainFocusBackgroundListener;
import app.ui2.CachedFocusBackgroundListener;
import app.ui2.FocusStyleListener;
import app.ui2.ImageLoader;
import app.ui2.ItemAction;
import app.ui2.ItemClick;
import app.ui2.LicenseOverlay;
import app.ui2.LicenseSyncTask;
import app.ui2.LoadingOverlay;
import app.ui2.PlaylistAction;
import app.ui2.MainActivityAction;
import app.ui2.CategoryOrBootStartAction;
import app.ui2.MainRunnable;
import app.ui2.NavSection;
import app.ui2.ParentalControls;
import app.ui2.PlayerController;
import app.ui2.Playlist;
import app.ui2.PlaylistJob;
import app.ui2.PlaylistLoader;
import app.ui2.RemotePlaylistSummary;
import app.ui2.ScreenRefreshTask;
import app.ui2.ScrollVisibilityListener;
import app.ui2.SearchActionListener;
import app.ui2.SeriesGroup;
import app.ui2.ServerUrlHelper;
import app.ui2.SettingToggleTask;
import app.ui2.SettingsAction;
import app.ui2.SettingsSection;
import app.ui2.PlaybackStore;
import app.ui2.SortComparator;
import app.ui2.KeyComparator;
import app.ui2.SortOrder;
import app.ui2.SpeedTestPhase;
import app.ui2.SpeedTestResult;
import app.ui2.SpeedTestTask;
import app.ui2.StatusEntry;
import app.ui2.TokenRefresher;
import app.ui2.UiUtils;
import app.ui2.UpdateCard;
import app.ui2.VisibilityToggle;
import app.ui2.XtreamCredentials;
import com.evvirix.tv.ultravpn.UltraVpnActivity;
import app.callbacks.DisclaimerAcceptCallback;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Future;

/**
 * Launcher screen. Holds the state of the home screen and builds its frame in code: a navigation
 * column over {@link NavSection}, and per section the categories, the channel list or grid with
 * its preview, or the settings tabs ({@link SettingsSection}) with their rows. Start: the
 * disclaimer on a first run, then the connect chain (saved playlists, device/licence sync, app
 * update check, licence gate). The work itself is done by the lambda groups (MainActivityAction,
 * ItemAction, ScreenRefreshTask, DispatchTask, LicenseSyncTask, SettingsAction, ...).
 */
public final class MainActivity extends Activity {
    /** Read by the lambda groups only so that this class is initialised; the value is unused. */
    public static int INITIAL_INDEX;

    /**
     * Name of the SharedPreferences file that this class reads and writes: favourites, watch
     * history, the player engine, the parental hide flag and the settings toggles.
     */
    static final String PREFS = "evvirix";
    /** Category filter that shows every group; FAVORITES shows the favourite channels, RECENT the recently played. */
    static final String ALL = "All";
    static final String FAVORITES = "Favorites";
    static final String RECENT = "Recent";
    /**
     * Platform value sent with the device registration request and with the account heartbeat.
     */
    static final String PLATFORM = "android";

    /**
     * Handler on the main looper. The tickers, the focus restores and the results posted back from
     * io jobs run through it, and onDestroy clears everything queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Three workers, so that a slow playlist download does not hold up licence calls, account
     * calls or logo prefetch.
     */
    public final ExecutorService networkExecutor = pool(3, "evvirix-network");
    /** One thread, so prefs writes and catalog changes keep their order. */
    public final ExecutorService ioExecutor = pool(1, "evvirix-io");
    /**
     * Single worker; onCreate queues ScreenRefreshTask kind 2 on it.
     */
    public final ExecutorService backgroundExecutor = pool(1, "evvirix-background");

    /** Lazy pieces, each built by its MainActivityAction id. */
    public final Lazy messagePresenter = LazyKt.lazy(new MainActivityAction(this, 15));
    /**
     * Source of the UpdateCard that checkForUpdates and hasOpenPanel read; it is given
     * MainActivityAction 13.
     */
    public final d4.f_2 configProvider = new d4.f_2(new MainActivityAction(this, 13));
    /**
     * These three are filled on first use by getPlayback, getCatalogStore and getAccount, so read
     * them only through those getters.
     */
    private LicenseOverlay playback;
    private LoadingOverlay catalogStore;
    private ActivationStore account;

    // Frame
    public View rootFrame;
    private LinearLayout navColumn;
    /**
     * Cleared and refilled by renderScreen on every redraw.
     */
    private FrameLayout contentFrame;
    /**
     * renderScreen sets this to null and getListColumn creates it again, so non-null means the
     * settings screen has been built since the last redraw; renderPreview relies on this.
     */
    private LinearLayout listColumn;
    /**
     * Exists only on the browse screens; renderCategories returns early while it is null.
     */
    private LinearLayout categoryColumn;
    /**
     * Created only for the LIVE section; renderPreview does nothing while it is null.
     */
    private LinearLayout previewPane;
    /**
     * Created again by each buildNavColumn; the Settings › VPN tab copies its text.
     */
    private TextView vpnStatusView;
    /**
     * Null on Home and Settings. refreshContent and prefetchVisibleChannels return early then.
     */
    public RecyclerView channelList;
    /**
     * channelAdapter backs the LIVE list and gridAdapter the MOVIES/SERIES grid. Both outlive
     * renderScreen, so the one not on screen is left over from an earlier render; only
     * channelList.getAdapter() tells which one is attached.
     */
    public ChannelListAdapter channelAdapter;
    public ChannelAdapter gridAdapter;
    /**
     * Set when the disclaimer is shown; hasOpenPanel counts a non-null value as an open panel.
     */
    public DisclaimerDialog disclaimerDialog;

    // Navigation state
    public NavSection currentScreen = NavSection.HOME;
    public SettingsSection currentTab = SettingsSection.ACCOUNT;
    /**
     * Holds a String name but is typed Object. It is compared with equals and turned into text
     * with String.valueOf in loadChannels.
     */
    public Object selectedCategory = ALL;
    /** Search query typed in the list header; blank shows the whole category. */
    public String browseQuery = "";
    public String searchText = "";
    public String searchQuery = "";
    public String lastGroup = "";
    public String lastCategory = "";
    /**
     * loadChannels maps each order to a KeyComparator id; NUMBER and any order not listed fall to
     * the default id.
     */
    public SortOrder sortOrder = SortOrder.NUMBER;
    /**
     * Channel shown in the preview. It is null when the filtered list is empty or after its
     * playlist is removed.
     */
    public Channel currentChannel;
    /** Channels on the SERIES grid (one card per series); PostedTask kind 11 swaps it for covers. */
    public ArrayList seriesChannels = new ArrayList();
    /**
     * Rebuilt by each loadChannels on SERIES and keyed by card id, so openSeries only finds groups
     * from the latest load.
     */
    private final HashMap<String, SeriesGroup> seriesGroups = new HashMap<>();

    // Preview
    public PlayerController previewPlayer;
    /** Id of the channel whose delayed preview is pending (ItemAction 3, DispatchTask 16). */
    public String pendingPreviewId;
    public long previewDelayMs = 600L;
    /** Logo prefetch of the visible channels; cancelled when the playlists are reloaded. */
    public Prefetch logoPrefetch;

    // Playlists
    public PlaylistLoader appState;
    /**
     * Order matters: after a removal, and when nothing is active, the first entry becomes the
     * fallback.
     */
    public final ArrayList<Playlist> playlists = new ArrayList<>();
    /**
     * An empty string means no playlist is active or set as default.
     */
    public String activePlaylistId = "";
    public String defaultPlaylistId = "";
    /**
     * Never null: the "empty" placeholder stands for "no playlist", and isEmptyState, kindChannels
     * and reloadPlaylist test its id.
     */
    public Playlist currentPlaylist = emptyPlaylist();
    /**
     * Ids with a download queued or running. updatePlaylist and syncPlaylists skip these ids, and
     * the Playlists tab shows "Loading…" for them.
     */
    public final Set<String> inFlightIds = new HashSet<>();
    /** State changed that is not saved yet; persistState clears it. */
    public boolean dirty;
    /** The current load is a silent background refresh: errors are not shown over the screen. */
    public boolean autoRefresh;
    /**
     * Set by checkForUpdates when the connect chain starts.
     */
    public boolean checkingPlaylists;

    // Favourites and watch history (channel ids), prefs "favorites" and "watch_history".
    public final LinkedHashSet<String> favoriteIds = new LinkedHashSet<>();
    /**
     * Insertion order is oldest first. playChannel moves a replayed id to the end and keeps at
     * most 200 entries.
     */
    public final LinkedHashSet<String> history = new LinkedHashSet<>();

    // Licence polling
    public boolean resumed;
    /** Server poll interval or back-off for the licence ticker in ms; null for the default. */
    public Long lastChannelId;
    /**
     * Posted by onResume with the lastChannelId delay (60 s when null) and removed by onPause, so
     * it runs only while the screen is resumed.
     */
    public final ActivityTicker hideHintTask = new ActivityTicker(this, 0);
    /**
     * First posted five minutes after onCreate.
     */
    private final ActivityTicker accountTicker = new ActivityTicker(this, 1);
    /**
     * Added to TokenRefresher.pendingSet while a pairing code is on screen, and removed when it is
     * gone or the activity is destroyed.
     */
    private final ActivityRefresher codeRefresher = new ActivityRefresher(this);
    /**
     * Added to the VpnManager listeners in onCreate and removed in onDestroy.
     */
    private final ItemAction vpnListener = new ItemAction(this, 0);

    // Settings › add-playlist form and speed test
    public String sourceType = "url";
    /**
     * true while the add form is up. Back closes it first, and hasOpenPanel counts it as an open
     * panel.
     */
    public boolean isSearchVisible;
    /**
     * startSpeedTest refuses a second run while this is true; the phase, value, result and error
     * below are reset at each start.
     */
    public boolean speedTestRunning;
    public SpeedTestPhase speedTestPhase;
    public double speedTestValue;
    public SpeedTestResult speedTestResult;
    public String speedTestError;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the context before the activity reads any resources, so everything built in
        // onCreate uses the wrapped configuration.
        super.attachBaseContext(UiUtils.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is set up before the frame attaches.
        UiUtils.prepareWindow(this);
        appState = new PlaylistLoader(this);
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copied into our own set, because Android requires that the set returned by getStringSet
        // is not changed in place.
        favoriteIds.addAll(prefs.getStringSet("favorites", Collections.<String>emptySet()));
        try {
            // Stored as a JSON array, oldest first. If the JSON is malformed, the entries read
            // before the bad one stay and the rest are ignored.
            JSONArray stored = new JSONArray(prefs.getString("watch_history", "[]"));
            for (int i = 0; i < stored.length(); i++) history.add(stored.getString(i));
        } catch (Exception ignored) {
        }
        // Created before the frame because renderScreen can reach renderPreview, which binds this
        // player.
        previewPlayer = new PlayerController(this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(R.drawable.bg_sections);
        rootFrame = root;
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        navColumn = new LinearLayout(this);
        navColumn.setOrientation(LinearLayout.VERTICAL);
        navColumn.setPadding(dp(12), dp(18), dp(12), dp(18));
        navColumn.setBackgroundColor(0xCC0B0F17);
        // Fixed 176 dp navigation column; the content frame takes the remaining width through its
        // weight of 1.
        body.addView(navColumn, new LinearLayout.LayoutParams(dp(176), -1));
        contentFrame = new FrameLayout(this);
        contentFrame.setPadding(dp(18), dp(16), dp(18), dp(16));
        body.addView(contentFrame, new LinearLayout.LayoutParams(0, -1, 1f));
        setContentView(root);
        // The navigation is built before renderScreen, and the focus request below needs both,
        // because the "nav_" tagged items exist only after buildNavColumn.
        buildNavColumn();
        renderScreen();
        View home = navColumn.findViewWithTag("nav_" + currentScreen.name());
        if (home != null) home.requestFocus();

        // On API 33+ Back also arrives through the dispatcher; BackInvokedCallback kind 1 is
        // registered at the default priority 0.
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackInvokedCallback(this, 1));
        }
        VpnManager.INSTANCE.addListener(vpnListener);
        // Saved playlists are read off the main thread and merged by BackgroundTask kind 5.
        ioExecutor.execute(new DispatchTask(prefs, this, 13));
        // ScreenRefreshTask kind 2 runs on the background worker, apart from the io queue used by
        // the saved-playlist read.
        backgroundExecutor.execute(new ScreenRefreshTask(this, 2));
        // The account refresh ticker first fires five minutes after start.
        mainHandler.postDelayed(accountTicker, 300000L);

        // A first run (or prefs without the flag) shows the disclaimer; otherwise
        // MainActivityAction 14 starts the connect chain at once.
        if (!prefs.getBoolean("disclaimer_accepted", false)) {
            // The connect chain starts once the disclaimer is accepted (DisclaimerAcceptCallback).
            DisclaimerDialog dialog = new DisclaimerDialog(this, new DisclaimerAcceptCallback(this));
            // Android calls a dismiss listener on every dismissal, so MainActivityAction 2 runs
            // however the dialog closes.
            dialog.setOnDismissListener(d -> new MainActivityAction(this, 2).invoke());
            disclaimerDialog = dialog;
            dialog.show();
        } else {
            new MainActivityAction(this, 14).invoke();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // resumed stays true until onPause.
        resumed = true;
        // Favourites may have changed in the player or a detail screen.
        favoriteIds.clear();
        favoriteIds.addAll(getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("favorites", Collections.<String>emptySet()));
        // Removing before posting keeps at most one pending instance of the ticker, even after
        // several onResume calls.
        mainHandler.removeCallbacks(hideHintTask);
        mainHandler.postDelayed(hideHintTask, lastChannelId != null ? lastChannelId : 60000L);
        // Resumes the preview that onPause stopped.
        previewPlayer.resume();
        // The VPN state can change while the screen is away, so the label is refreshed.
        updateVpnStatus();
        // Only the browse screens show counts and a preview. Favourites and recent items may have
        // changed in the player, so both are redrawn.
        if (currentScreen != NavSection.HOME && currentScreen != NavSection.SETTINGS) {
            renderCategories();
            renderPreview();
        }
    }

    @Override
    public final void onPause() {
        // resumed is cleared before the ticker is removed, so code that runs in between sees the
        // screen as paused.
        resumed = false;
        mainHandler.removeCallbacks(hideHintTask);
        previewPlayer.pause();
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Parental control locks again when the app leaves the screen.
        if (UiUtils.pinUnlocked) {
            UiUtils.pinUnlocked = false;
            // The generation is bumped only when a PIN session was open, so holders of the old
            // number can tell that the unlock has ended.
            UiUtils.lockGeneration++;
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // The listener and refresher lists are static, so they are cleared here so that the
        // destroyed activity is not called back.
        VpnManager.listeners.remove(vpnListener);
        TokenRefresher.pendingSet.remove(codeRefresher);
        // A null token removes every pending callback and message on this handler, including both
        // tickers and the posted focus restores.
        mainHandler.removeCallbacksAndMessages(null);
        previewPlayer.reset();
        // Cancels logo downloads still queued on the network pool.
        if (logoPrefetch != null) logoPrefetch.cancelAll();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // All Back handling goes through handleBack, so the key path and the API 33 callback
        // behave the same.
        handleBack();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu opens the sort choice on the list screens.
        if (keyCode == KeyEvent.KEYCODE_MENU && currentScreen.value != null) {
            showSortDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back: closes the add form, then moves focus to the navigation, then goes Home, then leaves. */
    public final void handleBack() {
        if (isSearchVisible) {
            isSearchVisible = false;
            SettingsHelper.renderOverlay(this);
            return;
        }
        // If the focus is outside the navigation, the first Back only moves it to the current
        // section's nav item. Example on LIVE with a channel row focused: the first Back focuses
        // nav_LIVE, the second goes Home, and the third finishes the activity.
        View focused = getCurrentFocus();
        View navItem = navColumn.findViewWithTag("nav_" + currentScreen.name());
        if (focused != null && navItem != null && !isInside(focused, navColumn)) {
            navItem.requestFocus();
            return;
        }
        if (currentScreen != NavSection.HOME) {
            setSection(NavSection.HOME);
            return;
        }
        finish();
    }

    // ---------------------------------------------------------------------------------------
    // Lazies and stores

    public final ActivationStore getAccount() {
        // Created on first use and reused afterwards; secureStore returns the same instance.
        if (account == null) account = new ActivationStore(this);
        return account;
    }

    /** The encrypted store that holds the device secret. */
    public final ActivationStore secureStore() {
        return getAccount();
    }

    /** Licence panels (disabled, expired, trial/activation). */
    public final LicenseOverlay getPlayback() {
        // Cast from the result of MainActivityAction 10 and cached in the field.
        if (playback == null) playback = (LicenseOverlay) new MainActivityAction(this, 10).invoke();
        return playback;
    }

    /** The loading overlay of the connect chain. */
    public final LoadingOverlay getCatalogStore() {
        if (catalogStore == null) catalogStore = (LoadingOverlay) new MainActivityAction(this, 12).invoke();
        return catalogStore;
    }

    /** The column that holds the settings rows of the current tab. */
    public final LinearLayout getListColumn() {
        // Created again after each renderScreen has cleared it; renderSettings empties it before
        // filling it.
        if (listColumn == null) {
            listColumn = new LinearLayout(this);
            listColumn.setOrientation(LinearLayout.VERTICAL);
        }
        return listColumn;
    }

    // ---------------------------------------------------------------------------------------
    // Start, licence and account

    /**
     * The connect chain: device registration and licence sync (which also syncs the account's
     * playlists), the licence gate and the app update check. silent marks a background refresh
     * whose errors are not shown over the screen.
     */
    public final void checkForUpdates(boolean silent) {
        // Both flags are set before any request is queued, so the results that arrive already see
        // them.
        autoRefresh = silent;
        checkingPlaylists = true;
        // The order is device/licence sync first, then the local licence check, then the update
        // check on the UpdateCard's own executor.
        refreshLicenseStatus(true);
        getPlayback().checkLicense(true);
        UpdateCard card = (UpdateCard) configProvider.a();
        card.executor.execute(new FileLoadTask(card, null, 0));
    }

    /** POST /devices/ensure through BackgroundTask2; its result goes to LicenseSyncTask. */
    public final void refreshLicenseStatus(boolean notify) {
        ActivationStore store = getAccount();
        // Credentials are built at call time, so each request carries the store's current device
        // number, serial and app version.
        networkExecutor.execute(new BackgroundTask2(this, notify, store.buildCredentials(),
                store.getDeviceNumber(), PLATFORM, store.getDeviceSerial(), appVersion()));
    }

    /** A licence panel or another panel is up, so the licence is polled faster. */
    public final boolean hasOpenPanel() {
        UpdateCard card = (UpdateCard) configProvider.a();
        // True when the add form, the disclaimer or any of the three update overlays is up.
        return isSearchVisible || disclaimerDialog != null || card.requiredOverlay != null
                || card.optionalOverlay != null || card.downloadOverlay != null;
    }

    /** Account refresh every five minutes while signed in: heartbeat, licence status and device info. */
    public static void syncAccount(MainActivity activity) {
        ActivationStore store = activity.getAccount();
        // The three calls are queued on the network pool and can run in parallel; each one builds
        // its own credentials.
        activity.networkExecutor.execute(new PostedTask(activity, store.buildCredentials(), appVersion(activity), PLATFORM));
        activity.networkExecutor.execute(new BackgroundTask3(activity, store.buildCredentials(), 0));
        activity.networkExecutor.execute(new BackgroundTask3(activity, store.buildCredentials(), 2));
    }

    /**
     * While a licence panel shows a pairing code, keeps the short code fresh (TokenRefresher runs
     * MainActivityAction 17 and tells this activity's ActivityRefresher); stops once it is gone.
     */
    public final void scheduleRefreshTimer() {
        // A non-null overlay state means a licence panel is on screen.
        if (getPlayback().overlayState != null) {
            // The callback is a static slot, so the activity that called most recently receives
            // it.
            TokenRefresher.callback = new MainActivityAction(this, 17);
            TokenRefresher.pendingSet.add(codeRefresher);
            // The scheduled flag together with removeCallbacks keeps a single timeout task on
            // TokenRefresher's handler, however often this method runs.
            if (!TokenRefresher.scheduled) {
                TokenRefresher.scheduled = true;
                TokenRefresher.mainHandler.removeCallbacks(TokenRefresher.timeoutTask);
                TokenRefresher.mainHandler.post(TokenRefresher.timeoutTask);
            }
        } else {
            TokenRefresher.pendingSet.remove(codeRefresher);
            // The shared check stops only once no activity is waiting for a code.
            if (TokenRefresher.pendingSet.isEmpty()) TokenRefresher.INSTANCE.cancelPendingCheck();
        }
    }

    private String appVersion() {
        return appVersion(this);
    }

    private static String appVersion(Context context) {
        try {
            // A null versionName, or a failed package lookup, gives an empty string, so callers
            // never receive null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------------------------------
    // Playlists

    static Playlist emptyPlaylist() {
        // The id "empty" is the marker that isEmptyState, kindChannels and reloadPlaylist look
        // for; the placeholder has no channels and no source URL.
        return new Playlist("empty", "No playlist", Collections.emptyList(), "", "m3u", false, "", false, 0);
    }

    public final Playlist findSourceById(String id) {
        // Linear search that returns the first match, or null.
        for (Playlist p : playlists) if (p.id.equals(id)) return p;
        return null;
    }

    /** Inserts the playlist or replaces the stored one with the same id (unsaved until persistState). */
    public final void savePlaylist(Playlist playlist) {
        // Marks the state as unsaved in both branches; a replacement keeps its position in the
        // list and a new playlist is appended.
        dirty = true;
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).id.equals(playlist.id)) {
                playlists.set(i, playlist);
                // Keeps currentPlaylist pointing at the replacement, so the labels and the EPG
                // read its new fields.
                if (currentPlaylist.id.equals(playlist.id)) currentPlaylist = playlist;
                return;
            }
        }
        playlists.add(playlist);
    }

    /** Writes the playlists and the active/default ids to prefs (BackgroundTask kind 2). */
    public final void persistState() {
        dirty = false;
        // Copies the list so the io thread writes a snapshot that later edits on the main thread
        // do not change; both ids are passed by value.
        ioExecutor.execute(new BackgroundTask(new ArrayList<>(playlists), this, activePlaylistId, defaultPlaylistId, 2));
    }

    /** Status notice of a playlist (its last error kind), or null when it has none. */
    public final StatusEntry findStatus(String key) {
        Playlist p = findSourceById(key);
        // A null, empty or all-blank error kind gives no notice.
        if (p == null || p.lastErrorKind == null || TextUtils.isEmpty(p.lastErrorKind.trim())) return null;
        // Example: id "p1" with error kind "auth" gives the notice key "p1:auth".
        return new StatusEntry(p.lastErrorKind, p.id + ":" + p.lastErrorKind);
    }

    /** Makes the playlist the active one and shows its live channels. */
    public final void selectPlaylist(String id) {
        Playlist p = findSourceById(id);
        if (p == null) return;
        currentPlaylist = p;
        activePlaylistId = p.id;
        currentScreen = NavSection.LIVE;
        // The active playlist switches and the screen goes straight to LIVE with the default
        // filter and an empty query.
        selectedCategory = resolveDefaultFilter(NavSection.LIVE);
        browseQuery = "";
        // Reads the catalog, so this is null when the playlist has no stored channels yet.
        currentChannel = firstOrNull(loadChannels());
        previewPlayer.reset();
        // Persists the new active id before the layout is rebuilt and the guide is reloaded.
        persistState();
        applyLayoutMode();
        refreshEpg();
        // No stored channels and no download running: the playlist is fetched silently.
        if (currentChannel == null && !inFlightIds.contains(p.id)) updatePlaylist(p.id, false);
    }

    /** Downloads the playlist again (LicenseSyncTask kind 2); notify shows its result. */
    public final void updatePlaylist(String id, boolean notify) {
        Playlist p = findSourceById(id);
        // Unknown ids and ids already downloading are ignored without a message; the id is marked
        // before queueing, so a second call at once does nothing.
        if (p == null || inFlightIds.contains(id)) return;
        inFlightIds.add(id);
        if (notify) Toast.makeText(this, "Refreshing " + p.name + "…", Toast.LENGTH_SHORT).show();
        networkExecutor.execute(new LicenseSyncTask(2, this, p, notify));
    }

    /** Removes a playlist and its stored channels; account playlists are managed online. */
    public final void deletePlaylist(String id) {
        // Account playlists are not deleted here; SettingsAction 16 handles them instead.
        if (id.startsWith("laratv-")) {
            new SettingsAction(this, 16).invoke();
            return;
        }
        Playlist p = findSourceById(id);
        if (p == null) return;
        // Removed from the list before removePlaylists runs, so the fallback default is chosen
        // among the playlists that remain.
        playlists.remove(p);
        HashSet<String> deleted = new HashSet<>();
        deleted.add(id);
        removePlaylists(deleted);
        Toast.makeText(this, "Deleted " + p.name, Toast.LENGTH_SHORT).show();
    }

    private void removePlaylists(Set<String> ids) {
        // One PlaylistJob per id on the io thread, which runs in order with the persist queued
        // below.
        for (String id : ids) ioExecutor.execute(new PlaylistJob(this, getApplicationContext(), id));
        // Example: deleting the default "a" with "b" and "c" left makes "b" the default; when
        // nothing is left the default becomes "".
        if (ids.contains(defaultPlaylistId)) defaultPlaylistId = playlists.isEmpty() ? "" : playlists.get(0).id;
        // When the active or shown playlist is removed, the new default takes over, or the empty
        // placeholder if there is none, and the preview stops.
        if (ids.contains(activePlaylistId) || ids.contains(currentPlaylist.id)) {
            Playlist next = findSourceById(defaultPlaylistId);
            currentPlaylist = next != null ? next : emptyPlaylist();
            activePlaylistId = next != null ? next.id : "";
            currentChannel = null;
            previewPlayer.reset();
        }
        persistState();
        // Favourites and history of the removed playlists go too, then the layout is rebuilt.
        mainHandler.post(new DispatchTask(this, ids, 11));
    }

    /** Playlist menu: Open, Set Default, Refresh, Account info (Xtream), Delete. */
    public final void showPlaylistMenu(Playlist playlist) {
        // The optional entries change the item positions, so the listener receives the same
        // options list that built the dialog.
        ArrayList<String> options = new ArrayList<>();
        options.add("Open");
        if (!playlist.id.equals(defaultPlaylistId)) options.add("Set Default");
        options.add("Refresh");
        if (playlist.account != null) options.add("Account info");
        options.add("Delete");
        new AlertDialog.Builder(this).setTitle(playlist.name)
                .setItems(options.toArray(new String[0]), new ProfileDialogListener(options, this, playlist, 1))
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Merges the playlists the activation API assigns to this device ("laratv-" ids): removed
     * ones are deleted, new ones are listed at once and downloaded, and with reload the changed
     * or failed ones are downloaded again.
     */
    public final void syncPlaylists(List items, boolean reload, boolean notify) {
        HashSet<String> remoteIds = new HashSet<>();
        for (Object o : items) remoteIds.add(((RemotePlaylistSummary) o).id);
        HashSet<String> removed = new HashSet<>();
        // Only playlists with the account prefix are removed here; playlists added on the device
        // are never touched by a sync.
        for (Iterator<Playlist> it = playlists.iterator(); it.hasNext(); ) {
            Playlist p = it.next();
            if (p.id.startsWith("laratv-") && !remoteIds.contains(p.id)) {
                removed.add(p.id);
                it.remove();
            }
        }
        for (Object o : items) {
            RemotePlaylistSummary item = (RemotePlaylistSummary) o;
            Playlist existing = findSourceById(item.id);
            // A playlist counts as changed when its source URL differs, when it was never loaded
            // (loadedAt 0), or when it holds an error.
            boolean changed = existing != null && (!existing.sourceUrl.equals(item.sourceUrl)
                    || existing.loadedAt == 0L || !TextUtils.isEmpty(existing.lastError));
            if (existing == null) {
                // New playlists are listed at once with no channels; a blank name becomes
                // "Playlist" and a null EPG URL becomes "".
                savePlaylist(new Playlist(item.id, TextUtils.isEmpty(item.name) ? "Playlist" : item.name,
                        Collections.emptyList(), item.sourceUrl, item.type, false,
                        item.epgUrl == null ? "" : item.epgUrl, item.hideStreamInfo, 0));
            }
            // New playlists are always downloaded, and existing ones only when reload is set and
            // they changed. Example: reload=false with a changed URL keeps the old channels.
            if ((existing == null || (reload && changed)) && !inFlightIds.contains(item.id)) {
                inFlightIds.add(item.id);
                networkExecutor.execute(new PlaylistDownloadTask(this, item.sourceUrl, item, existing != null, notify));
            }
        }
        // With no active playlist, the first one becomes active, and also the default when none is
        // set.
        if (activePlaylistId.isEmpty() && !playlists.isEmpty()) {
            activePlaylistId = playlists.get(0).id;
            if (defaultPlaylistId.isEmpty()) defaultPlaylistId = activePlaylistId;
        }
        // removePlaylists persists on its own, so each path persists exactly once.
        if (!removed.isEmpty()) removePlaylists(removed);
        else persistState();
    }

    /** After the saved playlists are merged: downloads the current one when it has no stored channels. */
    public static void reloadPlaylist(MainActivity activity) {
        Playlist current = activity.currentPlaylist;
        // Skips the placeholder, playlists that already have a stored channel, and playlists
        // without a source URL.
        if (!current.id.equals("empty") && activity.currentChannel == null && !current.sourceUrl.isEmpty()) {
            activity.updatePlaylist(current.id, false);
        }
    }

    /** A small built-in playlist of public test streams; select makes it the active one. */
    public final void loadDemoPlaylist(boolean select) {
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(new Channel("demo-1", "Tears of Steel", "Demo", "https://storage.googleapis.com/wvmedia/clear/h264/tears/tears.mpd", "", "live", "DASH test stream", "", 1, 0.0, 0L, "", "", "", "", 0));
        channels.add(new Channel("demo-2", "Dizzy", "Demo", "https://html5demos.com/assets/dizzy.mp4", "", "live", "MP4 test clip", "", 2, 0.0, 0L, "", "", "", "", 0));
        // The third entry has kind "movies", so it appears under Movies and not under Live.
        channels.add(new Channel("demo-3", "Big Buck Bunny", "Demo movies", "https://storage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4", "", "movies", "Open movie by the Blender Foundation", "", 0, 0.0, 0L, "", "", "", "", 0));
        Playlist demo = new Playlist("demo-playlist", "Demo playlist", channels, "", "m3u", false, "", false, 0);
        Context context = getApplicationContext();
        ioExecutor.execute(() -> {
            try {
                // A failed catalog write is ignored, so the demo playlist is still added, only
                // without stored channels.
                ChannelCatalog.replaceChannels(context, demo.id, channels);
            } catch (Throwable ignored) {
            }
            if (select) {
                // Selecting goes through DispatchTask kind 10; otherwise the demo is added and
                // saved without switching.
                mainHandler.post(new DispatchTask(this, demo, 10));
            } else {
                mainHandler.post(() -> {
                    savePlaylist(demo);
                    persistState();
                    applyLayoutMode();
                });
            }
        });
    }

    /**
     * Loads the current playlist's XMLTV guide; the preview is redrawn once it is in. Another
     * playlist's guide is dropped first, so it stays gone when this one has none or it fails.
     */
    public final void refreshEpg() {
        String url = currentPlaylist.epgUrl == null ? "" : currentPlaylist.epgUrl.trim();
        String sourceKey = currentPlaylist.id + "\n" + url;
        if (!sourceKey.equals(EpgManager.epgSourceKey)) {
            // The old guide is cleared and the preview redrawn before any load starts, even when
            // the URL is empty.
            EpgManager.clear();
            new MainActivityAction(this, 16).invoke();
        }
        if (url.isEmpty()) return;
        ioExecutor.execute(new EpgLoadTask(sourceKey, new MainActivityAction(this, 16),
                getApplicationContext(), currentPlaylist, url));
    }

    // ---------------------------------------------------------------------------------------
    // Channels, categories, favourites

    /** Default category filter when a section opens. */
    public final Object resolveDefaultFilter(NavSection section) {
        // Every section starts on ALL.
        return ALL;
    }

    /** Display name of a category: Xtream VOD categories lose their "VOD" prefix. */
    public static String stripVodPrefix(String categoryName) {
        // Case-insensitive and only at the start, and it needs at least one of : | - – after
        // "vod". "VOD: Action" and "vod | Kids" become "Action" and "Kids", while "VOD Action"
        // stays unchanged.
        return categoryName.replaceFirst("(?i)^\\s*vod\\s*[:|\\-–]+\\s*", "");
    }

    /** All channels of the current playlist for the section's kind, read from the catalog. */
    private List<Channel> kindChannels() {
        String kind = currentScreen.value;
        ArrayList<Channel> out = new ArrayList<>();
        // Home and Settings have no kind, so they and the placeholder playlist get an empty list.
        if (kind == null || currentPlaylist.id.equals("empty")) return out;
        try {
            // Integer.MAX_VALUE as the limit reads every channel of the kind.
            for (Object o : ChannelCatalog.queryChannels(getApplicationContext(), currentPlaylist.id, kind, null, null, Integer.MAX_VALUE, null)) {
                out.add(ChannelMapper.toChannel((ChannelEntity) o));
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    /** Groups of the kind that ask for the PIN now (none while a PIN session is unlocked). */
    private Set<String> lockedGroups(String kind) {
        // Empty while a PIN session is open or when there is no kind, so nothing is hidden then.
        return UiUtils.pinUnlocked || kind == null ? Collections.<String>emptySet() : SettingsHelper.lockedGroups(this, kind);
    }

    private boolean hideLocked() {
        // Read from prefs on each call, so a change on the parental tab takes effect on the next
        // render.
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("parental_hide_locked", false);
    }

    /** Channels shown for the current section, category and search, favourites first, then by sortOrder. */
    public final List loadChannels() {
        String kind = currentScreen.value;
        String category = String.valueOf(selectedCategory);
        // Lower-cased with Locale.US to match the channel names below, whatever the device locale.
        String query = browseQuery == null ? "" : browseQuery.trim().toLowerCase(Locale.US);
        // A locked group's channels stay out of every list until the PIN unlocks, whether or not its row is hidden.
        Set<String> hidden = lockedGroups(kind);
        // Recent is matched by stream URL and Favorites by channel id.
        List recent = RECENT.equals(category) ? PlaybackStore.recentUrlsSnapshot(this) : null;
        ArrayList<Channel> out = new ArrayList<>();
        for (Channel ch : kindChannels()) {
            // Recent keeps only URLs in the recent list, Favorites only favourite ids, ALL lets
            // every channel through, and any other name needs an exact group match.
            if (recent != null ? !recent.contains(ch.url) : FAVORITES.equals(category) ? !favoriteIds.contains(ch.id) : !ALL.equals(category) && !category.equals(ch.group)) continue;
            // Case-insensitive substring search on the name; for example "news" matches "World
            // News HD".
            if (!query.isEmpty() && !ch.name.toLowerCase(Locale.US).contains(query)) continue;
            if (hidden.contains(ch.group)) continue;
            out.add(ch);
        }
        if (currentScreen == NavSection.SERIES) {
            // One card per series; openSeries finds the episodes by the card's id.
            seriesGroups.clear();
            ArrayList<Channel> cards = new ArrayList<>();
            for (Object o : ChannelNormalizer.groupChannels(out)) {
                SeriesGroup g = (SeriesGroup) o;
                Channel first = (Channel) g.episodes.get(0);
                // A group with one episode keeps that episode as its card; a larger group gets a
                // synthetic card with id "series:" plus its key, named and logoed after the group.
                Channel card = g.episodes.size() == 1 ? first : new Channel("series:" + g.key, g.name, first.group,
                        first.url, g.logo, "series", first.description, "", 0, 0.0, first.addedTs, "", "", "", "", 0);
                seriesGroups.put(card.id, g);
                cards.add(card);
            }
            out = cards;
        }
        // Maps the sort order to a KeyComparator id; NUMBER and any order not listed use id 6.
        int n;
        switch (sortOrder) {
            case ADDED: n = 9; break;
            case RATING: n = 10; break;
            case A_Z: n = 7; break;
            case Z_A: n = 11; break;
            default: n = 6; break;
        }
        Comparator byOrder = new SortComparator(3, new KeyComparator(n));
        // Recent keeps the order of play, newest first.
        Collections.sort(out, recent != null ? Comparator.comparingInt(c -> recent.indexOf(((Channel) c).url)) : new SortComparator(1, this).thenComparing(byOrder));
        return out;
    }

    private static Channel firstOrNull(List list) {
        // Null for an empty list.
        return list.isEmpty() ? null : (Channel) list.get(0);
    }

    /** Category column: All, Favorites, Recent and each group with its count; locked groups ask for the PIN. */
    public final void renderCategories() {
        LinearLayout column = categoryColumn;
        // Nothing to draw off the browse screens.
        if (column == null || currentScreen.value == null) return;
        column.removeAllViews();
        String kind = currentScreen.value;
        // Insertion-ordered, so group rows follow the order in which the catalog first returns
        // each group.
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        int favorites = 0, total = 0, recents = 0;
        Set<String> locked = lockedGroups(kind);
        boolean hide = hideLocked();
        List recent = PlaybackStore.recentUrlsSnapshot(this);
        for (Channel ch : kindChannels()) {
            boolean isLocked = locked.contains(ch.group);
            // Example with 10 channels, 3 of them in a locked "Kids" group: with hiding off, the
            // All row counts 7 and Kids shows a lock with 3; with hiding on, the Kids row is
            // dropped and All still counts 7.
            if (hide && isLocked) continue;
            Integer c = counts.get(ch.group);
            counts.put(ch.group, c == null ? 1 : c + 1);
            if (isLocked) continue;
            total++;
            if (favoriteIds.contains(ch.id)) favorites++;
            if (recent.contains(ch.url)) recents++;
        }
        addCategoryRow(column, ALL, ALL + "  " + total, () -> selectGroup(ALL));
        // The Favorites and Recent rows appear only when they would list at least one channel.
        if (favorites > 0) addCategoryRow(column, FAVORITES, "★ " + FAVORITES + "  " + favorites, () -> selectGroup(FAVORITES));
        if (recents > 0) addCategoryRow(column, RECENT, RECENT + "  " + recents, () -> selectGroup(RECENT));
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String name = e.getKey();
            boolean isLocked = locked.contains(name);
            // The action receives the lock flag, so a locked row can ask for the PIN before it
            // opens.
            CategoryOrBootStartAction open = new CategoryOrBootStartAction(isLocked, this, new CategoryCount(name, e.getValue()));
            addCategoryRow(column, name, (isLocked ? "🔒 " : "") + stripVodPrefix(name) + "  " + e.getValue(), open::invoke);
        }
    }

    private void addCategoryRow(LinearLayout column, String name, String label, Runnable onClick) {
        // selectedCategory holds a String, so equals marks the row of the shown filter.
        boolean selected = name.equals(selectedCategory);
        TextView row = text(label, 13f, selected ? 0xFFFFFFFF : 0xFFB8C0D0);
        row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        // The "cat_" tag lets refreshAndRestoreFocus find this row again after a redraw.
        row.setTag("cat_" + name);
        makeFocusable(row, new MainFocusBackgroundListener(1, this, selected));
        row.setOnClickListener(v -> onClick.run());
        column.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Shows one category (or All / Favorites) of the current section. */
    public final void selectGroup(String name) {
        selectedCategory = name;
        lastCategory = name;
        // Switching category clears the search.
        browseQuery = "";
        List list = loadChannels();
        currentChannel = firstOrNull(list);
        renderCategories();
        refreshContent();
        renderPreview();
        // Posted so the list has laid out its rows before the first row is looked up and focused.
        if (channelList != null && !list.isEmpty()) channelList.post(() -> {
            View first = channelList.getLayoutManager() == null ? null : channelList.getLayoutManager().findViewByPosition(0);
            if (first != null) first.requestFocus();
        });
    }

    /** Puts the channels of the current filter into the list or grid. */
    public final void refreshContent() {
        if (channelList == null) return;
        List list = loadChannels();
        if (currentScreen == NavSection.LIVE) {
            // The LIVE list replaces its whole item list and redraws everything.
            channelAdapter.items = list;
            channelAdapter.notifyDataSetChanged();
        } else {
            // The previous list is kept so notifyListChanged can compare it with the new one.
            List previous = gridAdapter.channels;
            if (currentScreen == NavSection.SERIES) {
                // A fresh copy per refresh, which the cover lookup below works on.
                seriesChannels = new ArrayList(list);
                list = seriesChannels;
                XtreamCredentials creds = ServerUrlHelper.parseCredentials(currentPlaylist.sourceUrl);
                // Series without a logo take the cover from the Xtream series list (PostedTask kind 10/11).
                if (creds != null && !seriesChannels.isEmpty()) networkExecutor.execute(new PostedTask(this, seriesChannels, creds, 10));
            }
            gridAdapter.channels = list;
            UiUtils.notifyListChanged(gridAdapter, previous, list);
        }
        // Runs ScreenRefreshTask kind 7 400 ms after each refresh.
        mainHandler.postDelayed(new ScreenRefreshTask(this, 7), 400L);
    }

    /** Prefetches the logos of the first visible channels into the image cache. */
    public final void prefetchVisibleChannels() {
        if (channelList == null || channelList.getAdapter() == null) return;
        // Reads the items of whichever adapter is attached right now.
        List items = channelList.getAdapter() == channelAdapter ? channelAdapter.items : gridAdapter.channels;
        int from = 0;
        RecyclerView.LayoutManager lm = channelList.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid also starts from its first
        // visible item; a missing position (-1) is clamped to 0.
        if (lm instanceof LinearLayoutManager) from = Math.max(0, ((LinearLayoutManager) lm).findFirstVisibleItemPosition());
        // The previous pass is cancelled first, so only the latest scroll position is prefetched.
        if (logoPrefetch != null) logoPrefetch.cancelAll();
        Prefetch batch = new Prefetch();
        Context context = getApplicationContext();
        // Up to 24 items from the first visible one; for example, first visible 30 of 100 covers
        // indices 30 to 53.
        for (int i = from; i < Math.min(items.size(), from + 24); i++) {
            String logo = ((Channel) items.get(i)).logo;
            if (ImageLoader.INSTANCE.shouldLoad(context, logo)) {
                batch.futures.add(networkExecutor.submit(() -> ImageLoader.INSTANCE.downloadImage(context, logo)));
            }
        }
        logoPrefetch = batch;
    }

    /** Pending logo downloads of one prefetch pass. */
    public static final class Prefetch {
        public final ArrayList<Future<?>> futures = new ArrayList<>();

        public void cancelAll() {
            // cancel(true) interrupts downloads that are running; queued ones never start.
            for (Future<?> f : futures) f.cancel(true);
            futures.clear();
        }
    }

    /** Writes favourites and watch history to prefs. */
    public final void saveFavoritesAndHistory() {
        // Copies both collections; apply writes to disk in the background and does not report
        // failures.
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet("favorites", new HashSet<>(favoriteIds))
                .putString("watch_history", new JSONArray(new ArrayList<>(history)).toString())
                .apply();
    }

    private void showSortDialog() {
        SortOrder[] orders = SortOrder.values();
        String[] labels = new String[orders.length];
        for (int i = 0; i < orders.length; i++) labels[i] = orders[i].label;
        new AlertDialog.Builder(this).setTitle("Sort")
                .setSingleChoiceItems(labels, sortOrder.ordinal(), new DialogClickListener(this, orders, 2))
                .setNegativeButton("Cancel", null).show();
    }

    // ---------------------------------------------------------------------------------------
    // Opening items

    /** Full-screen playback: PlayerActivity, or the VLC screen when that engine is chosen. */
    public final void playChannel(Channel channel) {
        history.remove(channel.id);
        // Remove-then-add moves a replayed id to the newest end.
        history.add(channel.id);
        while (history.size() > 200) history.remove(history.iterator().next());
        saveFavoritesAndHistory();
        boolean vlc = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("video_engine_vlc", false);
        Intent intent = new Intent(this, vlc ? LibVlcFallbackActivity.class : PlayerActivity.class);
        // Each player reads the channel under its own extra key.
        intent.putExtra(vlc ? "com.evvirix.tv.EXTRA_CHANNEL_VLC" : "com.evvirix.tv.EXTRA_CHANNEL", channel);
        // The player zaps through (and lists in its side bar) the channels of this section.
        PlayerActivity.sharedItems.clear();
        Set<String> hidden = lockedGroups(currentScreen.value);
        for (Channel c : kindChannels()) if (!hidden.contains(c.group)) PlayerActivity.sharedItems.add(c);
        // The preview is paused before the player starts, so two streams do not play at once.
        previewPlayer.pause();
        startActivity(intent);
    }

    public final void openMovie(Channel channel) {
        Intent intent = new Intent(this, MovieDetailActivity.class);
        intent.putExtra("com.evvirix.tv.MOVIE_CHANNEL", channel);
        startActivity(intent);
    }

    public final void openSeries(Channel channel) {
        // A grouped card finds its episodes through seriesGroups, and a single-episode card is
        // passed as its own episode.
        SeriesGroup group = seriesGroups.get(channel.id);
        ArrayList episodes = new ArrayList();
        if (group != null) episodes.addAll(group.episodes);
        else episodes.add(channel);
        Intent intent = new Intent(this, SeriesDetailActivity.class);
        intent.putExtra("com.evvirix.tv.SERIES_NAME", group != null ? group.name : channel.name);
        // The detail screen receives the playlist's source URL along with the episodes.
        intent.putExtra("com.evvirix.tv.SERIES_SOURCE_URL", currentPlaylist.sourceUrl);
        intent.putExtra("com.evvirix.tv.SERIES_EPISODES", episodes);
        startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------
    // Screens

    public final void setSection(NavSection section) {
        boolean changed = section != currentScreen;
        currentScreen = section;
        // Changing section always closes the add form.
        isSearchVisible = false;
        // The filter resets only when the section really changes and is a browse section; clicking
        // the current section again keeps its category and search.
        if (changed && section.value != null) {
            selectedCategory = resolveDefaultFilter(section);
            browseQuery = "";
            currentChannel = firstOrNull(loadChannels());
        }
        applyLayoutMode();
        View navItem = navColumn.findViewWithTag("nav_" + section.name());
        if (navItem != null) navItem.requestFocus();
    }

    /** Rebuilds the navigation and the current screen (after a licence, parental or playlist change). */
    public final void applyLayoutMode() {
        buildNavColumn();
        // The navigation is rebuilt first because its labels depend on the current section and
        // playlist.
        refreshAndRestoreFocus();
    }

    /** Redraws the current screen and puts the focus back on the view with the same tag. */
    public final void refreshAndRestoreFocus() {
        View focused = getCurrentFocus();
        // Views are matched by tag, since the redraw replaces every view.
        Object tag = focused != null ? focused.getTag() : null;
        renderScreen();
        // Posted so that it runs after the new views are attached.
        if (tag != null) mainHandler.post(new MainRunnable(this, tag, 0));
    }

    /** Nothing is on screen yet: no playlist chosen. */
    public final boolean isEmptyState() {
        // True while the placeholder playlist is current.
        return currentPlaylist.id.equals("empty");
    }

    public final void buildNavColumn() {
        LinearLayout nav = navColumn;
        nav.removeAllViews();
        TextView title = text(getString(R.string.app_name), 18f, 0xFFFFFFFF);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dp(10), 0, 0, dp(18));
        nav.addView(title);
        for (NavSection section : NavSection.values()) {
            TextView item = text(section.label, 14f, section == currentScreen ? 0xFFFFFFFF : 0xFFB8C0D0);
            item.setTypeface(section == currentScreen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            item.setPadding(dp(14), dp(10), dp(14), dp(10));
            // The "nav_" tag is how onCreate, handleBack and setSection find this item.
            item.setTag("nav_" + section.name());
            GradientDrawable normal = createBackground(this, section == currentScreen, false);
            makeFocusable(item, new CachedFocusBackgroundListener(new d4.a_2(), normal, this, section == currentScreen));
            // ActionClickListener kind 3 receives the section of this item.
            item.setOnClickListener(new ActionClickListener(this, section, 3));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = dp(4);
            nav.addView(item, lp);
        }
        View spacer = new View(this);
        // A weighted spacer pushes the playlist name and VPN status to the bottom of the column.
        nav.addView(spacer, new LinearLayout.LayoutParams(-1, 0, 1f));
        TextView playlistLabel = text(currentPlaylist.name, 11f, 0x99FFFFFF);
        playlistLabel.setPadding(dp(10), 0, 0, dp(6));
        nav.addView(playlistLabel);
        vpnStatusView = text("", 11f, 0x99FFFFFF);
        vpnStatusView.setPadding(dp(10), 0, 0, 0);
        nav.addView(vpnStatusView);
        updateVpnStatus();
    }

    /** Shows the VPN state in the navigation column and on the Settings › VPN tab. */
    public final void updateVpnStatus() {
        ConnectionState state = VpnManager.state;
        String label;
        switch (state) {
            case CONNECTED: label = "ShieldLink: connected"; break;
            case CONNECTING: label = "ShieldLink: connecting…"; break;
            // FAILED adds the last error in brackets when there is one.
            case FAILED: label = "ShieldLink: failed" + (VpnManager.lastError != null ? " (" + VpnManager.lastError + ")" : ""); break;
            default: label = "ShieldLink: off"; break;
        }
        if (vpnStatusView != null) {
            vpnStatusView.setText(label);
            // Connected and failed get their own colours; the other states use the dim label
            // colour.
            vpnStatusView.setTextColor(state == ConnectionState.CONNECTED ? 0xFF4CD964 : state == ConnectionState.FAILED ? 0xFFFF6B5E : 0x99FFFFFF);
        }
    }

    /** Builds the content of the current section. */
    public final void renderScreen() {
        FrameLayout frame = contentFrame;
        frame.removeAllViews();
        // References to the old views are dropped first, so no method works on views that are off
        // screen.
        channelList = null;
        categoryColumn = null;
        previewPane = null;
        listColumn = null;
        // Settings comes first; with no playlist, every other section falls back to the Home
        // layout.
        if (currentScreen == NavSection.SETTINGS) renderSettings(frame);
        else if (currentScreen == NavSection.HOME || isEmptyState()) renderHome(frame);
        else renderBrowse(frame);
    }

    private void renderHome(FrameLayout frame) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        frame.addView(column, new FrameLayout.LayoutParams(-1, -2));
        TextView head = text(isEmptyState() ? "No playlist yet" : currentPlaylist.name, 22f, 0xFFFFFFFF);
        head.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(head);
        TextView sub = text(isEmptyState()
                ? "Add a playlist URL or an Xtream account, or try the demo playlist."
                : playlists.size() + (playlists.size() == 1 ? " playlist" : " playlists") + " · pick a section to browse.", 13f, 0x99FFFFFF);
        sub.setPadding(0, dp(4), 0, dp(18));
        column.addView(sub);
        LinearLayout tiles = new LinearLayout(this);
        tiles.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(tiles);
        // Without a playlist the tiles offer ways to add one; otherwise they open the sections.
        // Exit is shown in both cases.
        if (isEmptyState()) {
            addTile(tiles, "Add playlist URL", "home_add_url", new SettingsAction(this, 13)::invoke);
            addTile(tiles, "Add Xtream account", "home_add_xtream", new SettingsAction(this, 14)::invoke);
            addTile(tiles, "Demo playlist", "home_demo", new SettingsAction(this, 15)::invoke);
            addTile(tiles, "Account", "home_account", new MainActivityAction(this, 24)::invoke);
        } else {
            addTile(tiles, NavSection.LIVE.label, "home_live", new MainActivityAction(this, 18)::invoke);
            addTile(tiles, NavSection.MOVIES.label, "home_movies", new MainActivityAction(this, 21)::invoke);
            addTile(tiles, NavSection.SERIES.label, "home_series", new MainActivityAction(this, 23)::invoke);
            addTile(tiles, "Catch Up", "home_catchup", new MainActivityAction(this, 20)::invoke);
            addTile(tiles, "Playlists", "home_playlists", new MainActivityAction(this, 22)::invoke);
        }
        addTile(tiles, "Exit", "home_exit", new MainActivityAction(this, 19)::invoke);
    }

    private void addTile(LinearLayout tiles, String label, String tag, Runnable onClick) {
        TextView tile = text(label, 14f, 0xFFFFFFFF);
        tile.setGravity(Gravity.CENTER);
        tile.setTag(tag);
        makeFocusable(tile, new GradientFocusListener(14, this, false));
        tile.setOnClickListener(v -> onClick.run());
        // Each tile is a fixed 132 × 84 dp with a 12 dp gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(132), dp(84));
        lp.rightMargin = dp(12);
        tiles.addView(tile, lp);
    }

    private void renderBrowse(FrameLayout frame) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(row, new FrameLayout.LayoutParams(-1, -1));

        categoryColumn = new LinearLayout(this);
        categoryColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(dp(200), -1);
        clp.rightMargin = dp(14);
        row.addView(scrollWithIndicator(categoryColumn), clp);

        LinearLayout middle = new LinearLayout(this);
        middle.setOrientation(LinearLayout.VERTICAL);
        row.addView(middle, new LinearLayout.LayoutParams(0, -1, 1f));
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        middle.addView(header, new LinearLayout.LayoutParams(-1, -2));
        TextView title = text(currentScreen.label, 18f, 0xFFFFFFFF);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        EditText search = new EditText(this);
        search.setHint("Search");
        search.setSingleLine(true);
        search.setTextSize(13f);
        search.setTextColor(0xFFFFFFFF);
        search.setHintTextColor(0x66FFFFFF);
        // Prefilled with the current query, so a redraw keeps what was searched.
        search.setText(browseQuery);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setTag("browse_search");
        search.setOnEditorActionListener(new SearchActionListener(this, search));
        header.addView(search, new LinearLayout.LayoutParams(dp(200), -2));
        TextView sort = text("Sort", 13f, 0xFFFFFFFF);
        sort.setPadding(dp(12), dp(6), dp(12), dp(6));
        sort.setTag("browse_sort");
        makeFocusable(sort, new FocusStyleListener(this, 5));
        sort.setOnClickListener(v -> showSortDialog());
        header.addView(sort);

        RecyclerView list = new RecyclerView(this, null);
        // With no item animator, whole-list swaps do not animate.
        list.setItemAnimator(null);
        list.setClipToPadding(false);
        list.setPadding(0, dp(8), 0, dp(8));
        // LIVE is a single column with a preview pane; Movies and Series use a five-column grid
        // without a preview.
        if (currentScreen == NavSection.LIVE) {
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            channelAdapter = new ChannelListAdapter(this, new ItemAction(this, 2), new ItemAction(this, 3),
                    new MainActivityAction(this, 16), new ItemAction(this, 4));
            list.setAdapter(channelAdapter);
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 5));
            gridAdapter = new ChannelAdapter(this, new ItemClick(this), new ItemAction(this, 5));
            list.setAdapter(gridAdapter);
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // Each time scrolling stops, ScreenRefreshTask kind 8 is posted.
                if (state == RecyclerView.SCROLL_STATE_IDLE) mainHandler.post(new ScreenRefreshTask(MainActivity.this, 8));
            }
        });
        channelList = list;
        middle.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));

        if (currentScreen == NavSection.LIVE) {
            previewPane = new LinearLayout(this);
            previewPane.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(320), -1);
            plp.leftMargin = dp(14);
            row.addView(previewPane, plp);
        }
        // The categories, the list and then the preview are filled in that order, after which
        // ScreenRefreshTask kind 1 is posted.
        renderCategories();
        refreshContent();
        renderPreview();
        mainHandler.post(new ScreenRefreshTask(this, 1));
    }

    /**
     * The preview of the current channel next to the live list (video, name, group, description,
     * Play and favourite); on the settings screen the current tab's rows are redrawn instead.
     */
    public final void renderPreview() {
        if (currentScreen == NavSection.SETTINGS) {
            // On Settings, the rows are redrawn only once the tab column has been built.
            if (listColumn != null) refreshAndRestoreFocus();
            return;
        }
        LinearLayout pane = previewPane;
        if (pane == null) return;
        pane.removeAllViews();
        Channel channel = currentChannel;
        // The black video box is always added, so the layout keeps its size when no channel is
        // chosen.
        FrameLayout video = new FrameLayout(this);
        video.setBackgroundColor(0xFF000000);
        video.setTag("preview_video");
        pane.addView(video, new LinearLayout.LayoutParams(-1, dp(180)));
        if (channel == null) {
            pane.addView(text("Pick a channel to preview it.", 13f, 0x99FFFFFF));
            return;
        }
        previewPlayer.channelUrl = channel.id;
        previewPlayer.bind(video, channel);
        // Logo, or the channel's initials while there is none.
        FrameLayout logoBox = new FrameLayout(this);
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TextView initials = text(channel.initials, 16f, 0xFFFFFFFF);
        initials.setGravity(Gravity.CENTER);
        logoBox.addView(initials, new FrameLayout.LayoutParams(-1, -1));
        // Added after the initials, so a loaded logo draws over them.
        logoBox.addView(logo, new FrameLayout.LayoutParams(-1, -1));
        logoBox.setBackground(makeRoundedBackground(8));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dp(48), dp(48));
        llp.topMargin = dp(10);
        pane.addView(logoBox, llp);
        VisibilityToggle showLogo = new VisibilityToggle(logo, initials);
        // The toggle starts in the no-logo state; the loader receives the same toggle.
        showLogo.invoke(false);
        // The image is loaded only when ImageLoader accepts the logo value.
        if (ImageLoader.INSTANCE.shouldLoad(this, channel.logo)) ImageLoader.INSTANCE.displayImage(logo, channel.logo, showLogo);
        TextView name = text(channel.name, 17f, 0xFFFFFFFF);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setPadding(0, dp(8), 0, dp(2));
        pane.addView(name);
        pane.addView(text(stripVodPrefix(channel.group), 12f, 0x99FFFFFF));
        // Now and next from the guide; refreshEpg redraws the preview once the guide is in.
        kotlin.Pair nowNext = EpgManager.getNowAndNext(channel);
        if (nowNext.getFirst() != null) pane.addView(text("Now: " + ((EpgProgram) nowNext.getFirst()).title, 13f, 0xFFFFFFFF));
        if (nowNext.getSecond() != null) pane.addView(text("Next: " + ((EpgProgram) nowNext.getSecond()).title, 12f, 0x99FFFFFF));
        if (!TextUtils.isEmpty(channel.description)) {
            TextView desc = text(channel.description, 12f, 0xCCFFFFFF);
            // Long descriptions stop at five lines with an ellipsis.
            desc.setMaxLines(5);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setPadding(0, dp(8), 0, 0);
            pane.addView(desc);
        }
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(12), 0, 0);
        pane.addView(buttons);
        TextView play = text("▶ Play", 13f, 0xFFFFFFFF);
        play.setPadding(dp(14), dp(8), dp(14), dp(8));
        play.setTag("preview_play");
        makeFocusable(play, new FocusStyleListener(this, 6));
        play.setOnClickListener(new ActionClickListener(this, channel, 2));
        buttons.addView(play);
        boolean favorite = favoriteIds.contains(channel.id);
        TextView fav = text(favorite ? "★ Favorite" : "☆ Favorite", 13f, 0xFFFFFFFF);
        fav.setPadding(dp(14), dp(8), dp(14), dp(8));
        fav.setTag("preview_favorite");
        makeFocusable(fav, new FocusStyleListener(this, 6));
        // The toggle receives the favourite state at draw time.
        fav.setOnClickListener(new ToggleClickListener(favorite, this, channel, 1));
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(-2, -2);
        flp.leftMargin = dp(8);
        buttons.addView(fav, flp);
    }

    // ---------------------------------------------------------------------------------------
    // Settings

    private void renderSettings(FrameLayout frame) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(row, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(dp(180), -1);
        tlp.rightMargin = dp(16);
        row.addView(tabs, tlp);
        // One row per settings tab; the "tab_" tag lets the focus return to the same tab after a
        // redraw.
        for (SettingsSection tab : SettingsSection.values()) {
            TextView item = text(tab.title, 14f, tab == currentTab ? 0xFFFFFFFF : 0xFFB8C0D0);
            item.setTypeface(tab == currentTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            item.setPadding(dp(14), dp(9), dp(14), dp(9));
            item.setTag("tab_" + tab.name());
            makeFocusable(item, new MainFocusBackgroundListener(0, this, tab == currentTab));
            item.setOnClickListener(new ActionClickListener(this, tab, 8));
            tabs.addView(item, new LinearLayout.LayoutParams(-1, -2));
        }
        // The same column is reused and emptied, so rows never pile up over several redraws.
        LinearLayout column = getListColumn();
        column.removeAllViews();
        row.addView(scrollWithIndicator(column), new LinearLayout.LayoutParams(0, -1, 1f));
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ActivationStore store = getAccount();
        switch (currentTab) {
            case ACCOUNT: {
                boolean active = store.isLicenseActive();
                // The stored expiry string is shown as it is.
                String expires = store.prefs.getString("laratv_license_expires_at", null);
                addRow("License: " + (active ? "active" : "not active"), expires != null ? "Expires " + expires : "Tap to check the license again.", "setting_license", new SettingsAction(this, 7));
                String code = store.getActivationCode();
                addRow("Device " + store.getDeviceNumber(), code != null ? "Activation code " + code : "Not activated yet.", "setting_device", new MainActivityAction(this, 1));
                String user = store.prefs.getString("laratv_client_name", null);
                // Shown only with both a token and a stored client name.
                if (store.hasToken() && user != null) addRow("Signed in as " + user, store.prefs.getString("laratv_client_email", ""), "setting_user", new MainActivityAction(this, 1));
                if (store.hasToken()) addRow("Sign out", "Unpairs this TV from your account.", "setting_sign_out", new SettingsAction(this, 6));
                break;
            }
            case PLAYLISTS: {
                for (Playlist p : playlists) {
                    // An error takes precedence over "Loading…", which takes precedence over
                    // "Loaded"; for example, a playlist with an error is shown as failed even
                    // while a new download runs.
                    String status = !TextUtils.isEmpty(p.lastError) ? "Error: " + p.lastError
                            : inFlightIds.contains(p.id) ? "Loading…" : p.loadedAt > 0 ? "Loaded" : "Not loaded yet";
                    String marks = (p.id.equals(activePlaylistId) ? " · active" : "") + (p.id.equals(defaultPlaylistId) ? " · default" : "");
                    addRow(p.name + marks, status, "setting_playlist_" + p.id, new PlaylistAction(this, p, 0));
                }
                addRow("Add playlist URL", "An M3U or JSON playlist link.", "setting_add_url", new SettingsAction(this, 13));
                addRow("Add Xtream account", "Server, username and password.", "setting_add_xtream", new SettingsAction(this, 14));
                addRow("Load demo playlist", "A few public test streams.", "setting_demo", new SettingsAction(this, 15));
                if (!isEmptyState()) addRow("Catch Up", "Archived programmes of this playlist.", "setting_catchup", new MainActivityAction(this, 20));
                break;
            }
            case PLAYBACK: {
                boolean sw = prefs.getBoolean("force_sw_decoder", false);
                addRow("Video decoder: " + (sw ? "software" : "hardware"), "Switch when channels stutter or stay black.", "setting_decoder", new SettingsAction(this, 9));
                boolean vlc = prefs.getBoolean("video_engine_vlc", false);
                addRow("Player engine: " + (vlc ? "VLC" : "ExoPlayer"), "VLC plays some streams ExoPlayer can't.", "setting_engine", new SettingsAction(this, 10));
                // Defaults to 20 seconds when nothing is stored.
                addRow("Stream buffer: " + prefs.getInt("buffer_seconds", 20) + " seconds", "Longer buffers ride out slow networks.", "setting_buffer", new SettingsAction(this, 11));
                boolean tunneling = prefs.getBoolean("tunneling_enabled", false);
                addRow("Tunneled playback: " + (tunneling ? "ON" : "OFF"), "Some TVs play smoother with it.", "setting_tunneling", new SettingsAction(this, 12));
                boolean insecure = prefs.getBoolean("insecure_tls_enabled", false);
                addRow("Allow insecure certificates: " + (insecure ? "ON" : "OFF"), "For providers with broken HTTPS certificates.", "setting_tls", new SettingsAction(this, 4));
                break;
            }
            case SYSTEM: {
                boolean boot = prefs.getBoolean("boot_start_enabled", false);
                // From API 29, starting on boot also needs the overlay permission; the intent
                // opens the system permission page for this package.
                boolean needsOverlay = Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(this);
                Intent permission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                addRow("Start on boot: " + (boot ? "ON" : "OFF"), "Opens the app when the TV starts.", "setting_boot", new CategoryOrBootStartAction(this, needsOverlay, permission));
                addRow("Check for updates", "Version " + appVersion(), "setting_update", new SettingsAction(this, 5));
                boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                // Debuggable builds always show ON, whatever the stored flag says.
                boolean dev = debug || prefs.getBoolean("developer_mode", false);
                addRow("Developer mode: " + (dev ? "ON" : "OFF"), "Extra playback diagnostics.", "setting_developer", new SettingToggleTask(debug, this));
                break;
            }
            case VPN: {
                // Updated first so the row copies the current label.
                updateVpnStatus();
                addRow(vpnStatusView != null ? vpnStatusView.getText().toString() : "ShieldLink", "Profiles, connect and scope.", "setting_vpn_open",
                        () -> { startActivity(new Intent(this, UltraVpnActivity.class)); return Unit.INSTANCE; });
                // Disconnect is offered only while the tunnel is connected.
                if (VpnManager.state == ConnectionState.CONNECTED) {
                    addRow("Disconnect", "Stops the tunnel.", "setting_vpn_disconnect",
                            () -> { networkExecutor.execute(new ScreenRefreshTask(this)); return Unit.INSTANCE; });
                }
                break;
            }
            case SPEEDTEST: {
                addRow(speedTestRunning ? "Speed test running…" : "Run speed test", "Latency, download and upload to speed.cloudflare.com.", "setting_speedtest",
                        () -> { startSpeedTest(); return Unit.INSTANCE; });
                // The result and the buttons are drawn from the speed-test fields.
                UiUtils.refreshSpeedTestResult(this);
                UiUtils.refreshSpeedTestButtons(this);
                break;
            }
            case PARENTAL:
                ParentalControls.addSettingsItems(this);
                break;
            // Every other tab shows the clear-favourites and clear-history rows.
            default: {
                addRow("Clear favorites", favoriteIds.size() + " favorites", "setting_clear_favorites", new SettingsAction(this, 3));
                addRow("Clear history", "Watch history and resume positions.", "setting_clear_history", new SettingsAction(this, 8));
                break;
            }
        }
    }

    private void addRow(String title, String subtitle, String tag, Function0 action) {
        // Each row goes into the current tab column, in the order it is added.
        getListColumn().addView(SettingsHelper.createSettingRow(this, title, subtitle, null, -14117650, tag, action));
    }

    private void startSpeedTest() {
        // A second start while one is running is ignored.
        if (speedTestRunning) return;
        speedTestRunning = true;
        speedTestPhase = SpeedTestPhase.LATENCY;
        speedTestValue = 0.0;
        speedTestResult = null;
        speedTestError = null;
        UiUtils.refreshSpeedTestButtons(this);
        // Runs on its own named thread with three callbacks: SettingsAction 2 and ItemAction 11
        // and 12.
        new Thread(new SpeedTestTask(System.currentTimeMillis(), new SettingsAction(this, 2),
                new ItemAction(this, 11), new ItemAction(this, 12)), "evvirix-speedtest").start();
    }

    // ---------------------------------------------------------------------------------------
    // Drawables and small view helpers

    /** Background of a navigation or menu item. */
    public static GradientDrawable createBackground(MainActivity activity, boolean selected, boolean focused) {
        // The focused state gets a diagonal gradient; otherwise a flat fill, which is transparent
        // for items that are not selected.
        GradientDrawable d = focused
                ? new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{-13929784, -14305058})
                : new GradientDrawable();
        if (!focused) d.setColor(selected ? 0x332A6BF2 : 0);
        d.setCornerRadius(activity.dp(10));
        return d;
    }

    public final Drawable createChipBackground(boolean focused) {
        GradientDrawable d = new GradientDrawable();
        // A radius far above half the height gives fully round ends at any chip size.
        d.setCornerRadius(dp(999));
        d.setColor(focused ? 0xFF2A6BF2 : 0x22FFFFFF);
        if (!focused) d.setStroke(dp(1), 0x33FFFFFF);
        return d;
    }

    /** New unfocused item background each call (callers change its shape). */
    public final GradientDrawable makeRoundedBackground(int radiusDp) {
        // A new instance is returned on each call, so changing one view's background does not
        // change another's.
        GradientDrawable d = new GradientDrawable();
        d.setColor(0x1AFFFFFF);
        d.setCornerRadius(dp(radiusDp));
        return d;
    }

    /** Daemon workers that end when idle, so late callbacks can still queue work. */
    private static ExecutorService pool(int threads, String name) {
        // Core and maximum size are equal, and the queue is unbounded, so execute queues work and
        // never rejects it.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, name);
                    thread.setDaemon(true);
                    return thread;
                });
        // Idle workers end after 30 s, and a new one starts on the next task.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private int dp(int value) {
        return UiUtils.dp(this, value);
    }

    private TextView text(String value, float size, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    /** A scrolling column with a fade at its foot while more rows lie below. */
    private View scrollWithIndicator(LinearLayout column) {
        FrameLayout box = new FrameLayout(this);
        ScrollView scroll = new ScrollView(this);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(column);
        box.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
        ImageView more = new ImageView(this);
        // A fade from transparent to the column's dark tone marks more rows below.
        more.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0xE60B0F17}));
        more.setScaleType(ImageView.ScaleType.FIT_XY);
        more.setVisibility(View.GONE);
        box.addView(more, new FrameLayout.LayoutParams(-1, dp(36), Gravity.BOTTOM));
        scroll.setOnScrollChangeListener(new ScrollVisibilityListener(more, scroll));
        // Posted so the first check runs after layout; ScrollVisibilityListener updates the fade
        // on each scroll.
        scroll.post(new DispatchTask(more, scroll, 22));
        return box;
    }

    private void makeFocusable(View view, View.OnFocusChangeListener focusStyle) {
        view.setFocusable(true);
        // Focusable in touch mode only on TV devices.
        view.setFocusableInTouchMode(UiUtils.isTv(this));
        view.setClickable(true);
        view.setOnFocusChangeListener(focusStyle);
        // Called once with false so the view shows its unfocused style before any focus change.
        focusStyle.onFocusChange(view, false);
    }

    private static boolean isInside(View view, ViewGroup parent) {
        // Walks up the parent chain; the chain ends at the first parent that is not a View.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) if (v == parent) return true;
        return false;
    }
}
