package app.ui2;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvirix.tv.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared UI helpers: dp sizes, the focused and unfocused backgrounds, the text styles,
 * window and context set-up, the touch-mode test, plus small helpers of the playlist loader and
 * the app-wide lifecycle and parental-PIN state. It is also the base type of the PIN check
 * results (Idle, WrongAttempts, CoolingDown).
 */
public class UiUtils {
    /** Accent colours of the focus highlight (blue to cyan), as used across the screens. */
    static final int ACCENT_START = 0xFF2B72C8;
    static final int ACCENT = 0xFF25B8DE;
    static final int TEXT = 0xFFF5F7FB;

    /** Version code of this build; the update check sends the same number. */
    static final int VERSION_CODE = 31;

    /** Activities started and not yet stopped (ActivityTracker). */
    public static int startedCount;
    /** Times the app went to the background while awaitingBackground was set. */
    public static int backgroundCount;
    /** Set when the next move to the background should be counted. */
    public static boolean awaitingBackground;
    /** ActivityTracker is registered once per process. */
    public static boolean lifecycleRegistered;

    /** The parental PIN was entered in this session; locked groups open without asking again. */
    public static boolean pinUnlocked;
    /** Raised each time an unlocked session ends. */
    public static int lockGeneration;
    /** PIN entry is blocked after too many wrong PINs until the cool-down is over. */
    public static boolean parentalLocked;
    /** Wrong PINs in a row. */
    public static int parentalFailures;
    /** Raised whenever the parental state is reset, so holders of the old state can tell. */
    public static int parentalEpoch;

    public UiUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // Sizes and device

    /** Pixels for a size in dp on this context's screen. */
    public static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A TV (leanback UI mode or feature): the screens are driven by a D-pad remote. */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Whether views should be focusable in touch mode: on a TV, or on a device without a touch
     * screen, focus has to move by keys even while the system is in touch mode.
     */
    public static boolean isTouchMode(Context context) {
        return isTv(context) || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * Base context for the activities: the app's texts are English and its layouts are sized in
     * dp, so the locale is English and the font scale stays at 1.
     */
    public static Context wrapContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        configuration.fontScale = 1.0f;
        return base.createConfigurationContext(configuration);
    }

    /** Full-screen window without title, status or navigation bars, on a black background. */
    public static void prepareWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.getWindow();
        window.setBackgroundDrawableResource(android.R.color.black);
        // 4102 = HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE_STICKY, as the disclaimer dialog uses.
        window.getDecorView().setSystemUiVisibility(4102);
    }

    /** Makes a view reachable by D-pad, with an accent outline while it has focus. */
    public static void makeFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(isTouchMode(view.getContext()));
        view.setClickable(true);
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(0);
        outline.setCornerRadius(dp(view.getContext(), 12));
        outline.setStroke(dp(view.getContext(), 2), ACCENT);
        StateListDrawable foreground = new StateListDrawable();
        foreground.addState(new int[]{android.R.attr.state_focused}, outline);
        view.setForeground(foreground);
    }

    /** A focusable pill button with the given label (accent while focused). */
    public static View createButton(Activity activity, String label) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextColor(TEXT);
        button.setTextSize(15.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(activity, 20), dp(activity, 8), dp(activity, 20), dp(activity, 8));
        button.setClickable(true);
        int radius = dp(activity, 999);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, focusedBackground(radius));
        background.addState(new int[]{android.R.attr.state_pressed}, focusedBackground(radius));
        background.addState(new int[0], roundedBackground(0x33686868, radius, 0));
        button.setBackground(background);
        return button;
    }

    /** A black-on-white QR code of the text, size by size pixels. */
    public static Bitmap createQrBitmap(int size, String text) {
        int side = Math.max(size, 1);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, side, side, hints);
        } catch (Exception e) {
            throw new IllegalArgumentException("QR code not possible for this text", e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // ---------------------------------------------------------------------------------------
    // Backgrounds

    /** Focused look: the accent gradient with the given corner radius. */
    public static GradientDrawable focusedBackground(int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ACCENT_START, ACCENT});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Focused look of an item on a dark card: the accent gradient with a thin light edge. */
    public static GradientDrawable focusedBackground(Context context, int radius) {
        GradientDrawable drawable = focusedBackground(radius);
        drawable.setStroke(dp(context, 1), 0x66FFFFFF);
        return drawable;
    }

    /** Focused look that keeps the content readable: the accent at alphaPercent % with an accent edge. */
    public static GradientDrawable focusedBackground(Context context, int radius, int alphaPercent) {
        int alpha = Math.max(0, Math.min(100, alphaPercent)) * 255 / 100;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor((alpha << 24) | (ACCENT & 0xFFFFFF));
        drawable.setCornerRadius(radius);
        drawable.setStroke(dp(context, 2), ACCENT);
        return drawable;
    }

    /** Resting look of a focusable item: a faint fill with a faint 1dp edge. */
    public static GradientDrawable unfocusedBackground(Context context, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x14FFFFFF);
        drawable.setCornerRadius(radius);
        drawable.setStroke(dp(context, 1), 0x1FFFFFFF);
        return drawable;
    }

    /**
     * A rounded fill. The third value is the edge colour: an edge is drawn only when it is not
     * transparent, so the callers' 0, 4 and 7 give none.
     */
    public static GradientDrawable roundedBackground(int color, int radius, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if ((strokeColor >>> 24) != 0) {
            drawable.setStroke(2, strokeColor);
        }
        return drawable;
    }

    /** A translucent light card with the given corner radius. */
    public static GradientDrawable roundedRect(int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x26FFFFFF);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Background of a list row: transparent, or the focused look when selected. */
    public static GradientDrawable createRowBackground(Context context, boolean selected) {
        int radius = dp(context, 6);
        if (selected) {
            return focusedBackground(context, radius);
        }
        return roundedBackground(0, radius, 0);
    }

    /** The dark panel behind a whole screen's content. */
    public static GradientDrawable panelBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xF2141922);
        drawable.setCornerRadius(dp(context, 20));
        drawable.setStroke(dp(context, 1), 0x33FFFFFF);
        return drawable;
    }

    // ---------------------------------------------------------------------------------------
    // Text styles

    /** Bold light title. */
    public static void styleTitle(TextView view, CharSequence text, float sizeSp) {
        style(view, text, sizeSp, TEXT, Typeface.DEFAULT_BOLD);
    }

    /** Bold light title at the default title size. */
    public static void styleTitle(TextView view, CharSequence text) {
        styleTitle(view, text, 20.0f);
    }

    /** Regular body text, slightly dimmed. */
    public static void styleBody(TextView view, CharSequence text, float sizeSp) {
        style(view, text, sizeSp, 0xD9F5F7FB, Typeface.DEFAULT);
        view.setLineSpacing(0.0f, 1.15f);
    }

    /** Secondary text: status lines, notes and empty-list messages. */
    public static void styleSecondaryText(TextView view, CharSequence text, float sizeSp) {
        style(view, text, sizeSp, 0x99FFFFFF, Typeface.DEFAULT);
    }

    /** Small spaced capitals in the accent colour, above a title or a section. */
    public static void styleSectionLabel(TextView view, CharSequence text) {
        style(view, text, 11.0f, ACCENT, Typeface.DEFAULT_BOLD);
        view.setLetterSpacing(0.12f);
        view.setAllCaps(true);
    }

    private static void style(TextView view, CharSequence text, float sizeSp, int color, Typeface typeface) {
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(typeface);
        view.setIncludeFontPadding(false);
    }

    // ---------------------------------------------------------------------------------------
    // Main screen

    /** A click plays at once, without a preview first, when the screen shows no preview pane. */
    public static boolean shouldPlayDirectly(MainActivity activity) {
        View root = activity.rootFrame;
        return activity.currentScreen != NavSection.LIVE || root == null || root.findViewWithTag("preview_video") == null;
    }

    /** Redraws the settings screen after account or licence data changed. */
    public static void refreshSettings(MainActivity activity) {
        if (activity.currentScreen == NavSection.SETTINGS) {
            activity.refreshAndRestoreFocus();
        }
    }

    /**
     * Shows the speed test's phase, result or error below the start row of Settings › Speed
     * test, in one block that is replaced on every call.
     */
    public static void refreshSpeedTestResult(MainActivity activity) {
        if (activity.currentScreen != NavSection.SETTINGS || activity.currentTab != SettingsSection.SPEEDTEST) {
            return;
        }
        LinearLayout column = activity.getListColumn();
        View old = column.findViewWithTag("speedtest_result");
        if (old != null) {
            column.removeView(old);
        }
        LinearLayout block = new LinearLayout(activity);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setTag("speedtest_result");
        block.setPadding(dp(activity, 14), dp(activity, 10), dp(activity, 14), dp(activity, 10));
        SpeedTestResult result = activity.speedTestResult;
        String error = activity.speedTestError;
        if (activity.speedTestRunning) {
            TextView phase = new TextView(activity);
            SpeedTestPhase current = activity.speedTestPhase;
            String label = current == SpeedTestPhase.DOWNLOAD ? "Measuring download…"
                    : current == SpeedTestPhase.UPLOAD ? "Measuring upload…" : "Measuring latency…";
            if (activity.speedTestValue > 0.0) {
                label = label + String.format(Locale.US, "  %.1f", activity.speedTestValue)
                        + (current == SpeedTestPhase.LATENCY ? " ms" : " Mbps");
            }
            styleBody(phase, label, 14.0f);
            block.addView(phase);
        } else if (result != null) {
            TextView title = new TextView(activity);
            styleSectionLabel(title, "Last result");
            block.addView(title);
            addResultLine(activity, block, "Latency", result.latencyMs != null ? result.latencyMs + " ms" : "—");
            addResultLine(activity, block, "Download", String.format(Locale.US, "%.1f Mbps", result.downloadMbps));
            addResultLine(activity, block, "Upload", result.uploadMbps != null ? String.format(Locale.US, "%.1f Mbps", result.uploadMbps) : "—");
            addResultLine(activity, block, "Duration", String.format(Locale.US, "%.1f s", result.totalDurationMs / 1000.0));
            if (result.downloadSamplesMbps != null && !result.downloadSamplesMbps.isEmpty()) {
                SparklineView sparkline = new SparklineView(activity, result.downloadSamplesMbps);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(activity, 48));
                lp.topMargin = dp(activity, 8);
                block.addView(sparkline, lp);
            }
        } else if (error != null) {
            TextView message = new TextView(activity);
            styleBody(message, error, 13.0f);
            message.setTextColor(0xFFFF6B6B);
            block.addView(message);
        } else {
            return;
        }
        column.addView(block, new LinearLayout.LayoutParams(-1, -2));
    }

    private static void addResultLine(Context context, ViewGroup block, String name, String value) {
        TextView line = new TextView(context);
        styleBody(line, name + ": " + value, 14.0f);
        line.setPadding(0, dp(context, 4), 0, 0);
        block.addView(line);
    }

    /** Sets the speed test's start row to match whether a test is running. */
    public static void refreshSpeedTestButtons(MainActivity activity) {
        if (activity.currentScreen != NavSection.SETTINGS || activity.currentTab != SettingsSection.SPEEDTEST) {
            return;
        }
        View row = activity.getListColumn().findViewWithTag("setting_speedtest");
        if (row == null) {
            return;
        }
        boolean running = activity.speedTestRunning;
        TextView title = row.findViewWithTag("setting_title");
        if (title != null) {
            title.setText(running ? "Speed test running…" : "Run speed test");
        }
        row.setAlpha(running ? 0.6f : 1.0f);
    }

    /** Tells the grid which cards changed when its channel list was swapped for another. */
    public static void notifyListChanged(ChannelAdapter adapter, List previous, List updated) {
        int oldSize = previous == null ? 0 : previous.size();
        int newSize = updated == null ? 0 : updated.size();
        int common = Math.min(oldSize, newSize);
        for (int i = 0; i < common; i++) {
            if (!previous.get(i).equals(updated.get(i))) {
                adapter.notifyItemChanged(i);
            }
        }
        if (newSize > oldSize) {
            adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
        } else if (oldSize > newSize) {
            adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Account, licence, update

    /** Site of the activation backend (no API path), e.g. https://activation.example. */
    public static String getServerUrl(Activity activity) {
        String base = "https://activation.example/api/v1".trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (base.toLowerCase(Locale.US).endsWith("/api/v1")) {
            base = base.substring(0, base.length() - 7);
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
        }
        return base;
    }

    /** Device identity sent with /devices/ensure: MAC, hardware serial, Android id and a hardware profile. */
    public static Identity deviceInfo(MainActivity activity) {
        String mac = null;
        try {
            for (String name : new String[]{"eth0", "wlan0"}) {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface != null ? networkInterface.getHardwareAddress() : null;
                if (address != null && address.length == 6) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        if (sb.length() > 0) sb.append(':');
                        sb.append(String.format(Locale.US, "%02x", b & 0xFF));
                    }
                    // Android reports this fixed address when apps may not read the real one.
                    if (!sb.toString().equals("02:00:00:00:00:00")) {
                        mac = sb.toString();
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        String serial = null;
        try {
            serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
            if (serial == null || serial.trim().isEmpty() || serial.equalsIgnoreCase("unknown")) {
                serial = null;
            }
        } catch (Throwable ignored) {
            serial = null;
        }
        String ssaid = null;
        try {
            ssaid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ssaid != null && ssaid.trim().isEmpty()) {
                ssaid = null;
            }
        } catch (Throwable ignored) {
        }
        String profile = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.BOARD
                + "|" + Build.VERSION.SDK_INT;
        return new Identity(mac, serial, ssaid, profile);
    }

    /** Whether a parental PIN is set. */
    public static boolean isParentalControlOn(Context context) {
        String hash = context.getApplicationContext().getSharedPreferences("evvirix", 0).getString("parental_pin_hash", null);
        return hash != null && !hash.trim().isEmpty();
    }

    /**
     * Where this build stands against the latest release: up to date (also when no release is
     * known yet), update available or required.
     */
    public static UpdateStatus updateStatus(AppUpdateInfo info) {
        if (info == null) {
            return UpdateStatus.UP_TO_DATE;
        }
        if (VERSION_CODE < info.minSupportedCode) {
            return UpdateStatus.REQUIRED;
        }
        if (VERSION_CODE < info.latestCode) {
            return UpdateStatus.AVAILABLE;
        }
        return UpdateStatus.UP_TO_DATE;
    }

    // ---------------------------------------------------------------------------------------
    // Playback

    /** The channel carries DRM data from the playlist (#KODIPROP license type or key). */
    public static boolean hasPlaylistDrm(Channel channel) {
        if (channel == null) {
            return false;
        }
        return !channel.drmScheme.trim().isEmpty() || !channel.drmLicense.trim().isEmpty();
    }

    /** LibVLC media options for the channel's own user agent and referrer. */
    public static f4.c_2 vlcOptions(Channel channel) {
        String userAgent = channel.userAgent.trim().isEmpty() ? StreamHeaders.DEFAULT.userAgent : channel.userAgent.trim();
        return new StreamHeaders(userAgent, channel.referer.trim()).toVlcOptions();
    }

    /**
     * Subtitle files of an Xtream movie, as URLs for the player: the "subtitles" of the panel's
     * get_vod_info answer for the stream id at the end of the movie URL. Runs on a worker thread.
     */
    public static List loadItems(String url) throws Exception {
        ArrayList items = new ArrayList();
        XtreamCredentials credentials = ServerUrlHelper.parseCredentials(url);
        String segment = Uri.parse(url.trim()).getLastPathSegment();
        if (credentials == null || segment == null) {
            return items;
        }
        int dot = segment.indexOf('.');
        String streamId = dot >= 0 ? segment.substring(0, dot) : segment;
        if (!streamId.matches("\\d+")) {
            return items;
        }
        FetchResponse response = HttpFetcher.fetchResponse(
                credentials.buildPlayerApiUrl() + "&action=get_vod_info&vod_id=" + streamId,
                StreamHeaders.DEFAULT.userAgent, 10000, 20000, false);
        if (response.code < 200 || response.code >= 300) {
            throw new IOException("get_vod_info answered HTTP " + response.code);
        }
        JSONObject root = new JSONObject(response.body.trim());
        for (String section : new String[]{"info", "movie_data"}) {
            JSONObject part = root.optJSONObject(section);
            JSONArray subtitles = part != null ? part.optJSONArray("subtitles") : null;
            if (subtitles == null) {
                continue;
            }
            for (int i = 0; i < subtitles.length(); i++) {
                JSONObject entry = subtitles.optJSONObject(i);
                String link = entry != null ? entry.optString("url", entry.optString("file", "")) : subtitles.optString(i, "");
                if (!link.trim().isEmpty() && !items.contains(link.trim())) {
                    items.add(link.trim());
                }
            }
        }
        return items;
    }

    // ---------------------------------------------------------------------------------------
    // Playlist parsing

    /** A playlist served as JSON: an object with "channels" (and "name", "epgUrl", ...) or a bare channel array. */
    public static Playlist parseJsonPlaylist(String body, String playlistId, String fallbackName) {
        String text = body.trim();
        JSONObject json;
        try {
            if (text.startsWith("[")) {
                json = new JSONObject();
                json.put("channels", new JSONArray(text));
            } else {
                json = new JSONObject(text);
                if (!json.has("channels") && json.optJSONArray("items") != null) {
                    json.put("channels", json.optJSONArray("items"));
                }
            }
            json.put("id", playlistId);
            if (json.optString("name", "").trim().isEmpty()) {
                json.put("name", fallbackName);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("The playlist is not valid JSON.", e);
        }
        return PlaylistLoader.parsePlaylistJson(json);
    }

    /** Value of attribute="..." in an #EXTM3U or #EXTINF line (name compared ignoring case), or "". */
    public static String extractAttribute(String line, String attribute) {
        Matcher matcher = Pattern.compile("(?:^|[\\s,])" + Pattern.quote(attribute) + "=\"([^\"]*)\"",
                Pattern.CASE_INSENSITIVE).matcher(line);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    /**
     * Kind of an M3U entry, "live", "movies" or "series": a known hint wins, then the Xtream URL
     * path (/movie/, /series/, /live/), then a video-file extension, then the group name.
     */
    public static String detectKind(String hint, String group, String url) {
        String h = hint == null ? "" : hint.trim().toLowerCase(Locale.US);
        if (h.equals("live") || h.equals("movies") || h.equals("series")) {
            return h;
        }
        String path = url.toLowerCase(Locale.US);
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        if (path.contains("/series/")) {
            return "series";
        }
        if (path.contains("/movie/") || path.contains("/movies/") || path.contains("/vod/")) {
            return "movies";
        }
        if (path.contains("/live/")) {
            return "live";
        }
        if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".avi") || path.endsWith(".mov")
                || path.endsWith(".m4v") || path.endsWith(".wmv")) {
            String g = group.toLowerCase(Locale.US);
            return g.contains("series") || g.contains("season") ? "series" : "movies";
        }
        String g = group.toLowerCase(Locale.US);
        if (g.contains("series") || g.contains("tv show")) {
            return "series";
        }
        if (g.contains("movie") || g.contains("film") || g.startsWith("vod")) {
            return "movies";
        }
        return "live";
    }

    /** Drops entries whose id repeats an earlier one and numbers the rest 1..n in list order. */
    public static ArrayList normalizeChannels(ArrayList channels) {
        HashSet<String> seen = new HashSet<>();
        ArrayList out = new ArrayList(channels.size());
        for (Object item : channels) {
            Channel channel = (Channel) item;
            if (seen.add(channel.id)) {
                out.add(Channel.copy(channel, null, out.size() + 1, 65023));
            }
        }
        return out;
    }

    /** The error for a playlist that gave no channels, from the provider account when there is one. */
    public static PlaylistException toPlaylistException(XtreamAccount account) {
        if (account == null) {
            return new PlaylistException("empty", "The playlist server answered, but the playlist has no channels.");
        }
        String status = account.status == null ? "" : account.status.trim();
        String detail = account.message == null || account.message.trim().isEmpty() ? "" : " (" + account.message.trim() + ")";
        if (account.isExpired() || status.equalsIgnoreCase("expired")) {
            return new PlaylistException("expired", "The provider account has expired" + detail + ".");
        }
        if (!account.authenticated || status.equalsIgnoreCase("disabled") || status.equalsIgnoreCase("banned")) {
            String state = status.isEmpty() ? "not authorised" : status.toLowerCase(Locale.US);
            return new PlaylistException("rejected", "The provider refused the account: " + state + detail + ".");
        }
        return new PlaylistException("empty", "The provider account is active, but it lists no channels" + detail + ".");
    }
}
