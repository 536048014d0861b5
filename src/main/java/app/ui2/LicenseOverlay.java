/*
 * Builds and manages full-screen overlays that block the activity when the device is disabled, the
 * license has expired, or the trial has ended without an active license. checkLicense chooses
 * among them using flags and tokens from the ActivationStore. When a network check is needed it
 * posts a LicenseSyncTask to networkExecutor. Each show method returns early if its own overlay
 * field is already set, then attaches a clickable FrameLayout with addContentView. The expired and
 * trial overlays also record a PanelState for the QR image and short-code view, then invoke
 * refresher. dismissOverlay removes only the trial overlay and cancels the pending autoCheckTask
 * on handler.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.DispatchingCallback;
import app.input.ClickHandler;
import app.remote.DeviceApi;
import app.task.HashUtils;
import app.task.PanelState;
import app.task.TaskRunner;
import app.text.StringUtils;

import java.util.Locale;
import java.util.concurrent.Executor;

public final class LicenseOverlay {
    public final Activity activity;
    public final ActivationStore licenseStore;
    public final Handler handler;
    public final Executor networkExecutor;
    /**
     * codeSource is invoked and cast to String to get the login URL shown and encoded on the trial
     * overlay. refresher runs after overlayState changes. pollTimer runs before the disabled or
     * expired overlay is built.
     */
    public final MainActivityAction codeSource;
    public final MainActivityAction refresher;
    public final MainActivityAction pollHelper;
    public final MainActivityAction pollTimer;
    /**
     * This is the trial overlay. Only showTrialExpired sets it, and only dismissOverlay clears it;
     * statusView belongs to the same overlay and is cleared with it.
     */
    public FrameLayout blockingOverlay;
    /**
     * The PanelState ties an overlay to its QR image, the QR bitmap size, its URL source, the
     * short-code view and a text transformer. It is set by showExpired and showTrialExpired.
     */
    public PanelState overlayState;
    public TextView statusView;
    /**
     * This class never clears disabledOverlay or expiredOverlay, so each of those screens is built
     * at most once per instance.
     */
    public FrameLayout disabledOverlay;
    public FrameLayout expiredOverlay;

    /**
     * The parameter order (pollTimer, pollHelper, codeSource, refresher) differs from the field
     * order, so callers must pass the actions positionally in this order.
     */
    public LicenseOverlay(Activity activity, ActivationStore licenseStore, Handler handler, Executor networkExecutor, MainActivityAction pollTimer, MainActivityAction pollHelper, MainActivityAction codeSource, MainActivityAction refresher) {
        this.activity = activity;
        this.licenseStore = licenseStore;
        this.handler = handler;
        this.networkExecutor = networkExecutor;
        this.pollTimer = pollTimer;
        this.pollHelper = pollHelper;
        this.codeSource = codeSource;
        this.refresher = refresher;
        // The task is created with a reference to this overlay. showTrialExpired posts it 30 s
        // later and dismissOverlay cancels it.
        this.autoCheckTask = new androidx.fragment.app.i_2(8, this);
    }

    public final androidx.fragment.app.i_2 autoCheckTask;

    /**
     * The checks run in a fixed order, so a disabled flag beats an expired flag, and both beat the
     * TV and active-license shortcuts. For example, a phone with a token but no active license
     * shows "Checking license…" and goes to the network. backgroundCheck is passed unchanged to
     * LicenseSyncTask.
     */
    public final void checkLicense(boolean backgroundCheck) {
        // Locally stored flags take precedence over the network check
        if (licenseStore.getBoolean("laratv_disabled_enc", "laratv_disabled")) {
            showDisabled();
        } else if (licenseStore.getBoolean("laratv_license_expired_enc", "laratv_license_expired")) {
            showExpired();
        } else if (UiUtils.isTv(activity)) {
            // On TV the trial overlay is removed without looking at license state. The disabled
            // and expired screens can still appear because they are checked first.
            dismissOverlay();
        } else if (licenseStore.isLicenseActive()) {
            dismissOverlay();
        } else if (!licenseStore.hasToken()) {
            // Without a token there is nothing to sync, so the trial overlay appears directly. It
            // returns early if it is already showing.
            showTrialExpired();
        } else {
            TextView status = this.statusView;
            // statusView exists only while the trial overlay is on screen, so a check from
            // elsewhere updates no text.
            if (status != null) {
                status.setText("Checking license…");
            }
            // Credentials are built on the calling thread before the task is handed to the
            // executor, which runs the network work off this thread.
            DeviceApi deviceApi = licenseStore.buildCredentials();
            networkExecutor.execute(new LicenseSyncTask(0, this, deviceApi, backgroundCheck));
        }
    }

    public final void dismissOverlay() {
        FrameLayout v = this.blockingOverlay;
        if (v == null) {
            // With no trial overlay there is nothing to remove and no auto-check to cancel.
            return;
        }
        ViewParent parent = v.getParent();
        ViewGroup parent2 = null;
        // A detached view has a null parent, so instanceof fails and removeView is skipped, while
        // the fields below are still cleared.
        if (parent instanceof ViewGroup) {
            parent2 = (ViewGroup)parent;
        }
        if (parent2 != null) {
            parent2.removeView(v);
        }
        this.blockingOverlay = null;
        this.statusView = null;
        // Cancelling here stops a queued auto-check from running after the overlay it belongs to
        // is gone.
        this.handler.removeCallbacks(this.autoCheckTask);
        PanelState state = this.overlayState;
        // The state is cleared only when it belongs to the removed trial overlay. The expired
        // overlay's PanelState survives, and refresher runs only when state actually changed.
        if ((state == null ? null : ((FrameLayout)state.overlay)) == v) {
            this.overlayState = null;
            this.refresher.invoke();
        }
    }

    public final TextView createLabel(String text) {
        TextView label = new TextView(this.activity);
        // Locale.ROOT keeps the uppercase text the same on every device locale, so rules such as
        // Turkish dotted i do not alter it.
        String s = text.toUpperCase(Locale.ROOT);
        UiUtils.styleBody(label, s, 10f);
        label.setLetterSpacing(0.17f);
        label.setGravity(17);
        // These are LinearLayout params with an 8dp top margin, so the label must be added to a
        // LinearLayout; both callers add it to the steps column.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(0, UiUtils.dp(this.activity, 8), 0, 0);
        label.setLayoutParams(params);
        return label;
    }

    public final void showDisabled() {
        if (this.disabledOverlay != null) {
            return;
        }
        // pollTimer runs and the trial overlay is removed before the disabled screen is built. The
        // expired overlay, if present, is not removed.
        this.pollTimer.invoke();
        dismissOverlay();
        FrameLayout fl = new FrameLayout(this.activity);
        fl.setBackgroundColor(-234881024);
        // Being clickable with a do-nothing listener makes the full-screen layer consume taps, so
        // views underneath cannot be used.
        fl.setClickable(true);
        fl.setFocusable(true);
        // Focus in touch mode follows the current input mode, so remote or keyboard navigation and
        // touch both behave.
        fl.setFocusableInTouchMode(UiUtils.isTouchMode(this.activity));
        fl.setOnClickListener(new NoOpClickListener());
        LinearLayout card = new LinearLayout(this.activity);
        card.setOrientation(1);
        card.setGravity(1);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(-233563870);
        cardBg.setCornerRadius(UiUtils.dp(this.activity, 20));
        cardBg.setStroke(UiUtils.dp(this.activity, 2), -55808);
        card.setBackground(cardBg);
        card.setPadding(UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 26), UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 28));
        TextView badge = new TextView(this.activity);
        badge.setText("⛔  DEVICE DISABLED");
        badge.setTextSize(12.5f);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setLetterSpacing(0.14f);
        badge.setTextColor(-1);
        badge.setGravity(17);
        badge.setIncludeFontPadding(false);
        badge.setPadding(UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7), UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(-55808);
        // A 999dp corner radius is far larger than the badge, so GradientDrawable draws fully
        // rounded ends.
        badgeBg.setCornerRadius(UiUtils.dp(this.activity, 999));
        badge.setBackground(badgeBg);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
        badgeParams.bottomMargin = UiUtils.dp(this.activity, 12);
        card.addView(badge, badgeParams);
        TextView head = new TextView(this.activity);
        UiUtils.styleTitle(head, "This device has been disabled", 22f);
        head.setGravity(17);
        ViewGroup.MarginLayoutParams headParams = new LinearLayout.LayoutParams(-2, -2);
        headParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 4));
        head.setLayoutParams(headParams);
        card.addView(head);
        TextView body = new TextView(this.activity);
        UiUtils.styleBody(body, "Playback and settings are locked. If you think this is a mistake and you haven't broken our policies, scan to contact us and we'll sort it out.", 12.5f);
        body.setGravity(17);
        ViewGroup.MarginLayoutParams bodyParams = new LinearLayout.LayoutParams(UiUtils.dp(this.activity, 360), -2);
        bodyParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 18));
        body.setLayoutParams(bodyParams);
        card.addView(body);
        String serverName = UiUtils.getServerUrl(this.activity);
        // removePrefix for both schemes and trimSuffix with '/' are applied only for the caption
        // text. The QR below encodes the full server URL joined with /contact.
        serverName = StringUtils.trimSuffix(StringUtils.removePrefix(StringUtils.removePrefix(serverName, "http://"), "https://"), '/');
        String qrUrl = HashUtils.joinPath(UiUtils.getServerUrl(this.activity), "/contact");
        int qrSize = UiUtils.dp(this.activity, 150);
        ImageView qrImage = new ImageView(this.activity);
        qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        qrImage.setPadding(UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6));
        qrImage.setBackground(UiUtils.roundedBackground(-1, UiUtils.dp(this.activity, 8), 4));
        // The bitmap is 12dp smaller than the view to leave room for 6dp padding on each side. For
        // example, 150dp gives a 138dp code.
        qrImage.setImageBitmap(UiUtils.createQrBitmap(qrSize - UiUtils.dp(this.activity, 12), qrUrl));
        card.addView(qrImage, new LinearLayout.LayoutParams(qrSize, qrSize));
        TextView caption = new TextView(this.activity);
        UiUtils.styleBody(caption, "Scan to contact us · " + serverName + "/contact", 11f);
        caption.setGravity(17);
        ViewGroup.MarginLayoutParams capParams = new LinearLayout.LayoutParams(-2, -2);
        capParams.setMargins(0, UiUtils.dp(this.activity, 12), 0, 0);
        caption.setLayoutParams(capParams);
        card.addView(caption);
        String code = this.licenseStore.getActivationCode();
        String str;
        if (code == null) {
            str = "";
        } else {
            str = code;
        }
        // A null or blank activation code falls back to the device number. The code line is added
        // only if the result is not blank.
        if (StringUtils.isBlank(str)) {
            code = this.licenseStore.getDeviceNumber();
        } else {
            code = str;
        }
        if (!StringUtils.isBlank(code)) {
            TextView codeTv = new TextView(this.activity);
            UiUtils.styleBody(codeTv, "Device code: " + code, 11f);
            codeTv.setGravity(17);
            ViewGroup.MarginLayoutParams codeParams = new LinearLayout.LayoutParams(-2, -2);
            codeParams.setMargins(0, UiUtils.dp(this.activity, 6), 0, 0);
            codeTv.setLayoutParams(codeParams);
            card.addView(codeTv);
        }
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-2, -2, 17);
        fl.addView(card, cardParams);
        // addContentView layers the overlay above existing content. The field is set after
        // attaching so the early-return guard covers later calls.
        this.activity.addContentView(fl, new FrameLayout.LayoutParams(-1, -1));
        this.disabledOverlay = fl;
    }

    public final void showExpired() {
        String connectUrl;
        if (this.expiredOverlay != null) {
            return;
        }
        // The order matches showDisabled: the poll action runs, then any trial overlay is removed,
        // so the expired screen replaces it.
        this.pollTimer.invoke();
        dismissOverlay();
        FrameLayout fl = new FrameLayout(this.activity);
        fl.setBackgroundColor(-234881024);
        fl.setClickable(true);
        fl.setFocusable(true);
        fl.setFocusableInTouchMode(UiUtils.isTouchMode(this.activity));
        fl.setOnClickListener(new NoOpClickListener());
        LinearLayout card = new LinearLayout(this.activity);
        card.setOrientation(1);
        card.setGravity(1);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(-233563870);
        cardBg.setCornerRadius(UiUtils.dp(this.activity, 20));
        cardBg.setStroke(UiUtils.dp(this.activity, 2), -680437);
        card.setBackground(cardBg);
        card.setPadding(UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 26), UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 28));
        TextView badge = new TextView(this.activity);
        badge.setText("⏳  LICENSE EXPIRED");
        badge.setTextSize(12.5f);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setLetterSpacing(0.14f);
        badge.setTextColor(-15724528);
        badge.setGravity(17);
        badge.setIncludeFontPadding(false);
        badge.setPadding(UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7), UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(-680437);
        badgeBg.setCornerRadius(UiUtils.dp(this.activity, 999));
        badge.setBackground(badgeBg);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
        badgeParams.bottomMargin = UiUtils.dp(this.activity, 12);
        card.addView(badge, badgeParams);
        TextView head = new TextView(this.activity);
        UiUtils.styleTitle(head, "Your 1-year license has expired", 22f);
        head.setGravity(17);
        ViewGroup.MarginLayoutParams headParams = new LinearLayout.LayoutParams(-2, -2);
        headParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 4));
        head.setLayoutParams(headParams);
        card.addView(head);
        TextView body = new TextView(this.activity);
        UiUtils.styleBody(body, "Renew to keep watching. Scan the code below — or go to the renewal page and enter your device code.", 12.5f);
        body.setGravity(17);
        ViewGroup.MarginLayoutParams bodyParams = new LinearLayout.LayoutParams(UiUtils.dp(this.activity, 360), -2);
        bodyParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 18));
        body.setLayoutParams(bodyParams);
        card.addView(body);
        String code = this.licenseStore.getActivationCode();
        String str = "";
        if (code == null) {
            code = str;
        }
        // As on the disabled screen, the device number stands in when there is no activation code.
        if (StringUtils.isBlank(code)) {
            code = this.licenseStore.getDeviceNumber();
        }
        // The same callback supplies the QR content and the caption, and it is stored in
        // PanelState so the QR can be regenerated from it later.
        final DispatchingCallback dispatchingCallback = new DispatchingCallback(25, code);
        int qrSize = UiUtils.dp(this.activity, 150);
        ImageView qrImage = new ImageView(this.activity);
        qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        qrImage.setPadding(UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6));
        qrImage.setBackground(UiUtils.roundedBackground(-1, UiUtils.dp(this.activity, 8), 4));
        String renewUrl = (String)dispatchingCallback.invoke();
        qrImage.setImageBitmap(UiUtils.createQrBitmap(qrSize - UiUtils.dp(this.activity, 12), renewUrl));
        card.addView(qrImage, new LinearLayout.LayoutParams(qrSize, qrSize));
        TextView caption = new TextView(this.activity);
        // The caption shows the callback's URL after normalizeUrl, while the QR encodes it
        // unchanged.
        UiUtils.styleBody(caption, "Scan to renew · " + PlaybackStore.normalizeUrl((String)dispatchingCallback.invoke()), 11f);
        caption.setGravity(17);
        ViewGroup.MarginLayoutParams capParams = new LinearLayout.LayoutParams(-2, -2);
        capParams.setMargins(0, UiUtils.dp(this.activity, 12), 0, 0);
        caption.setLayoutParams(capParams);
        card.addView(caption);
        if (!StringUtils.isBlank(code)) {
            TextView codeTv = new TextView(this.activity);
            UiUtils.styleBody(codeTv, "Device code: " + code, 11f);
            codeTv.setGravity(17);
            ViewGroup.MarginLayoutParams codeParams = new LinearLayout.LayoutParams(-2, -2);
            codeParams.setMargins(0, UiUtils.dp(this.activity, 6), 0, 0);
            codeTv.setLayoutParams(codeParams);
            card.addView(codeTv);
        }
        final StringTransformer transformer = new StringTransformer(0);
        connectUrl = this.licenseStore.getActivationCode();
        TextView shortCodeView = null;
        // connectUrl first holds the activation code, then the active token. The short-code line
        // exists only when an activation code is present; otherwise shortCodeView stays null in
        // the PanelState.
        if (connectUrl != null && !StringUtils.isBlank(connectUrl)) {
            shortCodeView = new TextView(this.activity);
            connectUrl = TokenRefresher.activeToken();
            if (connectUrl == null) {
                // When no token is available, a bullet placeholder is shown until a token arrives.
                connectUrl = "••••••";
            }
            UiUtils.styleBody(shortCodeView, (String)transformer.invoke(connectUrl), 11f);
            shortCodeView.setGravity(17);
            ViewGroup.MarginLayoutParams tkParams = new LinearLayout.LayoutParams(-2, -2);
            tkParams.setMargins(0, UiUtils.dp(this.activity, 4), 0, 0);
            shortCodeView.setLayoutParams(tkParams);
            card.addView(shortCodeView);
        }
        // The state is keyed on fl, the expired overlay. Because fl is never blockingOverlay,
        // dismissOverlay leaves this state alone.
        this.overlayState = new PanelState(fl, qrImage, qrSize - UiUtils.dp(this.activity, 12), dispatchingCallback, shortCodeView, transformer);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-2, -2, 17);
        fl.addView(card, cardParams);
        this.activity.addContentView(fl, new FrameLayout.LayoutParams(-1, -1));
        this.expiredOverlay = fl;
        // refresher runs after the overlay is attached, so it sees the new PanelState.
        this.refresher.invoke();
    }

    public final void showTrialExpired() {
        String serverName;
        // Only blockingOverlay guards this screen, so checkLicense can call it repeatedly without
        // stacking copies.
        if (this.blockingOverlay != null) {
            return;
        }
        String deviceNumber = this.licenseStore.getDeviceNumber();
        if (StringUtils.isBlank(deviceNumber)) {
            // A dash is shown instead of an empty code when the device number is blank.
            deviceNumber = "—";
        }
        FrameLayout fl = new FrameLayout(this.activity);
        fl.setBackgroundColor(-872415232);
        fl.setClickable(true);
        fl.setFocusable(true);
        fl.setOnClickListener(new NoOpClickListener());
        LinearLayout card = new LinearLayout(this.activity);
        card.setOrientation(1);
        card.setGravity(1);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(-233563870);
        cardBg.setCornerRadius(UiUtils.dp(this.activity, 20));
        cardBg.setStroke(UiUtils.dp(this.activity, 2), -3763968);
        card.setBackground(cardBg);
        card.setPadding(UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 26), UiUtils.dp(this.activity, 32), UiUtils.dp(this.activity, 28));
        TextView badge = new TextView(this.activity);
        badge.setText("⚠  TRIAL EXPIRED");
        badge.setTextSize(12.5f);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setLetterSpacing(0.14f);
        badge.setTextColor(-1);
        badge.setGravity(17);
        badge.setIncludeFontPadding(false);
        badge.setPadding(UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7), UiUtils.dp(this.activity, 16), UiUtils.dp(this.activity, 7));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(-3763968);
        badgeBg.setCornerRadius(UiUtils.dp(this.activity, 999));
        badge.setBackground(badgeBg);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
        badgeParams.bottomMargin = UiUtils.dp(this.activity, 12);
        card.addView(badge, badgeParams);
        TextView head = new TextView(this.activity);
        UiUtils.styleTitle(head, "Activate now to keep watching", 22f);
        head.setGravity(17);
        ViewGroup.MarginLayoutParams headParams = new LinearLayout.LayoutParams(-2, -2);
        headParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 4));
        head.setLayoutParams(headParams);
        card.addView(head);
        TextView body = new TextView(this.activity);
        UiUtils.styleBody(body, "Your trial has expired. Activate this device to continue using Nimbus TV.", 12.5f);
        body.setGravity(17);
        ViewGroup.MarginLayoutParams bodyParams = new LinearLayout.LayoutParams(-2, -2);
        bodyParams.setMargins(0, 0, 0, UiUtils.dp(this.activity, 18));
        body.setLayoutParams(bodyParams);
        card.addView(body);
        String code = this.licenseStore.getActivationCode();
        String str = "";
        if (code == null) {
            code = str;
        }
        // The large code is the activation code if it is set, otherwise the device number, which
        // may be the dash placeholder.
        code = StringUtils.isBlank(code) ? deviceNumber : code;
        LinearLayout codeRow = new LinearLayout(this.activity);
        codeRow.setOrientation(0);
        codeRow.setGravity(16);
        LinearLayout steps = new LinearLayout(this.activity);
        steps.setOrientation(1);
        steps.setGravity(17);
        steps.setPadding(0, 0, UiUtils.dp(this.activity, 20), 0);
        TextView urlView = new TextView(this.activity);
        // codeSource is invoked separately for the URL text and for the QR image, so both reflect
        // its value at each call.
        String loginUrl = (String)this.codeSource.invoke();
        serverName = PlaybackStore.normalizeUrl(loginUrl);
        UiUtils.styleBody(urlView, serverName, 11f);
        urlView.setGravity(17);
        steps.addView(urlView);
        String shortCode = this.licenseStore.getActivationCode();
        // isTrial means no activation code exists. In that case the screen shows only the device
        // number at 30sp with a 10dp top margin, with no labels, no short code and no refresh
        // note. With a code, the label reads ACTIVATION CODE and the code is set at 26sp.
        boolean isTrial = shortCode == null || StringUtils.isBlank(shortCode);
        if (!isTrial) {
            steps.addView(createLabel("Activation code"));
        }
        TextView codeTv = new TextView(this.activity);
        codeTv.setText(code);
        codeTv.setTextSize(isTrial ? 30f : 26f);
        codeTv.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        codeTv.setLetterSpacing(0.12f);
        codeTv.setTextColor(-657413);
        codeTv.setIncludeFontPadding(false);
        codeTv.setGravity(17);
        ViewGroup.MarginLayoutParams codeTvParams = new LinearLayout.LayoutParams(-2, -2);
        codeTvParams.setMargins(0, UiUtils.dp(this.activity, isTrial ? 10 : 2), 0, UiUtils.dp(this.activity, 8));
        codeTv.setLayoutParams(codeTvParams);
        steps.addView(codeTv);
        // The short code is only offered once an activation code exists
        TextView shortCodeView = null;
        if (!isTrial) {
            shortCodeView = new TextView(this.activity);
            String token = TokenRefresher.activeToken();
            String shortCode2 = token == null ? "••••••" : token;
            shortCodeView.setText(shortCode2);
            shortCodeView.setTextSize(26f);
            shortCodeView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            shortCodeView.setLetterSpacing(0.12f);
            shortCodeView.setTextColor(-657413);
            shortCodeView.setIncludeFontPadding(false);
            shortCodeView.setGravity(17);
            ViewGroup.MarginLayoutParams shortCodeParams = new LinearLayout.LayoutParams(-2, -2);
            shortCodeParams.setMargins(0, UiUtils.dp(this.activity, 2), 0, UiUtils.dp(this.activity, 8));
            shortCodeView.setLayoutParams(shortCodeParams);
        }
        if (shortCodeView != null) {
            steps.addView(createLabel("Short code"));
            steps.addView(shortCodeView);
        }
        TextView hint = new TextView(this.activity);
        // The sixty-second refresh note is added only when an activation code exists, matching the
        // short-code row above.
        UiUtils.styleBody(hint, "Scan with your phone and press Check —\nthe code is filled in for you." + (!isTrial ? "\nThe short code refreshes every 60 s." : str), 11f);
        hint.setGravity(17);
        steps.addView(hint);
        // A width of 0 with weight 1 lets the text column take whatever width remains beside the
        // fixed-size QR image.
        codeRow.addView(steps, new LinearLayout.LayoutParams(0, -2, 1.0f));
        int qrSize = UiUtils.dp(this.activity, 150);
        ImageView qrImage = new ImageView(this.activity);
        qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        qrImage.setPadding(UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6), UiUtils.dp(this.activity, 6));
        qrImage.setBackground(UiUtils.roundedBackground(-1, UiUtils.dp(this.activity, 8), 4));
        String loginUrl2 = (String)this.codeSource.invoke();
        qrImage.setImageBitmap(UiUtils.createQrBitmap(qrSize - UiUtils.dp(this.activity, 12), loginUrl2));
        codeRow.addView(qrImage, new LinearLayout.LayoutParams(qrSize, qrSize));
        card.addView(codeRow);
        // The PanelState uses codeSource as its URL source, so a refresh regenerates the QR from
        // the same login URL. Its transformer differs from the one on the expired screen.
        this.overlayState = new PanelState(fl, qrImage, qrSize - UiUtils.dp(this.activity, 12), this.codeSource, shortCodeView, new StringTransformer(1));
        TextView status = new TextView(this.activity);
        UiUtils.styleBody(status, "Auto-checking every 30 seconds.", 11f);
        status.setGravity(17);
        ViewGroup.MarginLayoutParams statusParams = new LinearLayout.LayoutParams(-2, -2);
        statusParams.setMargins(0, UiUtils.dp(this.activity, 18), 0, UiUtils.dp(this.activity, 12));
        card.addView(status, statusParams);
        // Keeping the status view lets checkLicense show "Checking license…" here while a sync
        // runs.
        this.statusView = status;
        View check = UiUtils.createButton(this.activity, "Re-check license");
        check.setFocusable(true);
        check.setFocusableInTouchMode(UiUtils.isTouchMode(this.activity));
        // The task is posted to the button itself, so it runs on the UI thread after the button is
        // attached.
        check.post(new TaskRunner(21, check));
        check.setOnClickListener(new ClickHandler(8, this));
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(UiUtils.dp(this.activity, 240), UiUtils.dp(this.activity, 44));
        checkParams.gravity = 1;
        card.addView(check, checkParams);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-2, -2);
        cardParams.gravity = 17;
        // The card is fixed at 560dp wide and centred, unlike the wrap-content cards of the other
        // screens.
        cardParams.width = UiUtils.dp(this.activity, 560);
        fl.addView(card, cardParams);
        this.activity.addContentView(fl, new FrameLayout.LayoutParams(-1, -1));
        // The field is set after the overlay is attached, and refresher runs after both
        // overlayState and blockingOverlay are set.
        this.blockingOverlay = fl;
        this.refresher.invoke();
        // Schedule the periodic license re-check
        this.handler.removeCallbacks(this.autoCheckTask);
        // Removing the task first leaves at most one pending auto-check. It is posted once, to run
        // 30000 ms later.
        this.handler.postDelayed(this.autoCheckTask, 30000L);
    }
}
