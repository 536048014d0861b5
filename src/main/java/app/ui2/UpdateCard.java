/*
 * Shows update prompts as overlays laid over the activity's content: a blocking card for a
 * required update, a dismissible card for an optional one, and a download card. show picks the
 * path from the status UiUtils derives from the update info. The required and optional cards share
 * one focus state (focusPair, primaryFocused, pendingAction), which applyFocus paints onto their
 * two buttons. Each overlay field is non-null only while that overlay is attached, and the hide
 * methods clear the shared state only when no prompt remains. startUpdate either opens Google Play
 * or checks install permission and starts a download thread, and setStatus writes messages to
 * whichever card is showing.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.DispatchingCallback;
import app.task.HashUtils;
import app.task.RetryShowOptional;
import com.evvirix.tv.R;
import kotlin.NoWhenBranchMatchedException;
import d4.c_2;
import kotlin.jvm.functions.Function0;
import app.text.k_2;

import java.util.concurrent.Executor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class UpdateCard {

    public final Activity activity;

    public final Handler handler;

    public final Executor executor;

    /**
     * Called by showOptional, and its result is cast to Boolean; false postpones the optional card
     * instead of showing it.
     */
    public final MainActivityAction canPrompt;

    public final MainActivityAction secondaryCheck;

    /**
     * Non-null exactly while the optional card is attached; it stops a second optional card from
     * being built.
     */
    public FrameLayout optionalOverlay;

    /**
     * Non-null while the required card is attached; show returns early on it, and startUpdate
     * reuses this card instead of adding a download card.
     */
    public FrameLayout requiredOverlay;

    public FrameLayout downloadOverlay;

    /**
     * Lives only as long as the required card: it is created hidden in show, cleared in
     * hideRequired, and revealed by setStatus.
     */
    public TextView statusText;

    /**
     * Set only when startUpdate builds its own download card, so setStatus can update that label.
     */
    public TextView downloadText;

    /**
     * Shared by both prompt cards: its h field is treated as the primary button and its i field as
     * the secondary one, both cast to TextView in applyFocus.
     */
    public c_2 focusPair;

    /**
     * Chooses which button of focusPair gets the highlighted background and the focus request;
     * each card resets it to true.
     */
    public boolean primaryFocused = true;

    /**
     * The optional card sets this to its dismiss action (DeferredAction with code 2), while the
     * required card leaves it null.
     */
    public Function0 pendingAction;

    /**
     * Set before the download thread starts, so a second press of Update returns early instead of
     * starting a second thread.
     */
    public boolean downloadStarted;

    public UpdateCard(Activity activity, Handler handler, Executor networkExecutor,
               MainActivityAction canPrompt, MainActivityAction secondaryCheck) {
        this.activity = activity;
        this.handler = handler;
        this.executor = networkExecutor;
        this.canPrompt = canPrompt;
        this.secondaryCheck = secondaryCheck;
    }

    /**
     * Prefers the readable name; when k_2.J rejects latestName, the label is built from latestCode
     * with the "version " prefix.
     */
    public static String versionLabel(AppUpdateInfo info) {
        if (!k_2.J(info.latestName)) return info.latestName;
        return HashUtils.prefixed(info.latestCode, "version ");
    }

    /**
     * UP_TO_DATE and AVAILABLE both remove a required card. The optional card appears only when
     * wifiConfirmed is true, and its retry count starts at 0.
     */
    public void show(AppUpdateInfo info, boolean wifiConfirmed) {
        Activity activity = this.activity;
        // NoWhenBranchMatchedException on the default branch makes any status outside these three
        // cases fail loudly instead of silently showing nothing.
        switch (UiUtils.updateStatus(info)) {
            case UP_TO_DATE:
                hideRequired();
                return;
            case AVAILABLE:
                hideRequired();
                if (wifiConfirmed) showOptional(info, 0);
                return;
            case REQUIRED:
                // Calling show again while the required card is up changes nothing, so repeated
                // checks don't stack overlays.
                if (requiredOverlay != null) return;
                // The required card replaces an optional one. Because requiredOverlay is still
                // null here, hideOptional also clears focusPair and pendingAction, and they are
                // set again below.
                hideOptional();

                FrameLayout overlay = new FrameLayout(activity);
                overlay.setBackgroundColor(0xF2000000);
                // A clickable full-screen overlay with a no-op click listener takes the touches,
                // so the content underneath can't be used while an update is required.
                overlay.setClickable(true);
                overlay.setFocusable(true);
                overlay.setFocusableInTouchMode(UiUtils.isTouchMode(activity));
                overlay.setOnClickListener(new NoOpClickListener());

                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setGravity(Gravity.CENTER_HORIZONTAL);
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xF2141922);
                background.setCornerRadius(UiUtils.dp(activity, 20));
                background.setStroke(UiUtils.dp(activity, 2), 0xFFC69100);
                card.setBackground(background);
                card.setPadding(UiUtils.dp(activity, 32), UiUtils.dp(activity, 26), UiUtils.dp(activity, 32), UiUtils.dp(activity, 28));

                TextView titleView = new TextView(activity);
                UiUtils.styleTitle(titleView, "Update required", 22.0f);
                titleView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                titleParams.setMargins(0, 0, 0, UiUtils.dp(activity, 6));
                titleView.setLayoutParams(titleParams);
                card.addView(titleView);

                TextView bodyView = new TextView(activity);
                UiUtils.styleBody(bodyView, "This version of " + activity.getString(R.string.app_name)
                        + " is too old to keep working. Update to " + versionLabel(info)
                        + " to continue watching.", 12.5f);
                bodyView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(UiUtils.dp(activity, 360), WRAP_CONTENT);
                bodyParams.setMargins(0, 0, 0, UiUtils.dp(activity, 6));
                bodyView.setLayoutParams(bodyParams);
                card.addView(bodyView);

                String notes = info.latestNotes;
                // Release notes get their own text view only when k_2.J rejects them; otherwise
                // the card goes from body text straight to the status line.
                if (!k_2.J(notes)) {
                    TextView notesViews = new TextView(activity);
                    UiUtils.styleBody(notesViews, notes, 11.0f);
                    notesViews.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams notesParams = new LinearLayout.LayoutParams(UiUtils.dp(activity, 360), WRAP_CONTENT);
                    notesParams.setMargins(0, 0, 0, UiUtils.dp(activity, 6));
                    notesViews.setLayoutParams(notesParams);
                    card.addView(notesViews);
                }

                TextView status = new TextView(activity);
                UiUtils.styleBody(status, "", 11.5f);
                status.setGravity(Gravity.CENTER);
                // Hidden until setStatus first writes to it, so an empty gap does not show under
                // the body.
                status.setVisibility(View.GONE);
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                statusParams.setMargins(0, UiUtils.dp(activity, 4), 0, 0);
                status.setLayoutParams(statusParams);
                this.statusText = status;
                card.addView(status);

                LinearLayout buttonRow = new LinearLayout(activity);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                buttonRow.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                rowParams.topMargin = UiUtils.dp(activity, 16);
                buttonRow.setLayoutParams(rowParams);

                // Update is the first member of focusPair and Exit the second, so with
                // primaryFocused true the Update button starts highlighted.
                TextView updateButton = makeButton("Update", new DeferredAction(this, info, 3));
                TextView exitButton = makeButton("Exit", new DispatchingCallback(29, this));
                buttonRow.addView(updateButton);
                LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                gap.setMarginStart(UiUtils.dp(activity, 12));
                buttonRow.addView(exitButton, gap);
                card.addView(buttonRow);

                overlay.addView(card, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));

                // One key listener is shared by the overlay and both buttons, so keys are handled
                // the same wherever focus is.
                BackKeyListener keyStrip = new BackKeyListener(1);
                overlay.setOnKeyListener(keyStrip);
                updateButton.setOnKeyListener(keyStrip);
                exitButton.setOnKeyListener(keyStrip);

                // The required card has no dismiss action, so pendingAction is null, unlike the
                // optional card.
                this.focusPair = new c_2(updateButton, exitButton);
                this.primaryFocused = true;
                this.pendingAction = null;
                applyFocus();

                // View.post holds the runnable until the overlay is attached, so this request runs
                // after addContentView below, not before.
                overlay.post(new FocusRequester(updateButton, 6));
                activity.addContentView(overlay, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                // Stored last, after attaching; hideRequired uses this reference to find and
                // remove the overlay.
                this.requiredOverlay = overlay;
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Does nothing when no required card is showing. The overlay is removed through its parent
     * only when that parent is a ViewGroup, and the fields are cleared either way.
     */
    public void hideRequired() {
        View overlay = requiredOverlay;
        if (overlay == null) return;
        ViewParent parent = overlay.getParent();
        ViewGroup group = null;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup)parent;
        }
        if (group != null) {
            group.removeView(overlay);
        }
        requiredOverlay = null;
        statusText = null;
        // focusPair and pendingAction belong to whichever card is up. They are cleared only if the
        // optional card is gone too, so hiding one card doesn't strip focus from the other.
        if (optionalOverlay == null) {
            focusPair = null;
            pendingAction = null;
        }
    }

    public void hideOptional() {
        View overlay = optionalOverlay;
        if (overlay == null) return;
        ViewParent parent = overlay.getParent();
        ViewGroup group = null;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup)parent;
        }
        if (group != null) {
            group.removeView(overlay);
        }
        optionalOverlay = null;
        // Mirrors hideRequired: a required card still on screen keeps the shared focus state.
        if (requiredOverlay == null) {
            focusPair = null;
            pendingAction = null;
        }
    }

    public void showOptional(AppUpdateInfo info, int attempt) {
        Activity activity = this.activity;

        // Skips versions the user already declined. With a stored code of 57, latestCode 57
        // returns here, while 58 goes on. With nothing stored the default is 0, so any positive
        // code passes.
        if (activity.getSharedPreferences("evvirix", 0).getInt("update_card_dismissed_code", 0) >= info.latestCode) return;

        // Won't add a second optional card, or attach views to an activity that is finishing or
        // destroyed.
        if (this.optionalOverlay != null || activity.isFinishing() || activity.isDestroyed()) return;
        // canPrompt.invoke() must return a Boolean, or the cast below throws.
        Object canPromptResult = this.canPrompt.invoke();
        boolean canPrompt = ((Boolean) canPromptResult).booleanValue();
        if (!canPrompt) {
            // Try again later, up to 15 times
            if (attempt < 15) {
                // Retries every 2000 ms through the handler, passing the current attempt; once
                // attempt reaches 15 no retry is posted and the card is dropped for this call.
                this.handler.postDelayed(new RetryShowOptional(this, info, attempt, 4), 2000);
            }
            return;
        }

        Activity activity2 = this.activity;

        FrameLayout overlay = new FrameLayout(activity2);
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(UiUtils.isTouchMode(activity2));

        LinearLayout card = new LinearLayout(activity2);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xF2141922);
        background.setCornerRadius(UiUtils.dp(activity2, 10));
        background.setStroke(UiUtils.dp(activity2, 1), 0x33FFFFFF);
        card.setBackground(background);
        card.setPadding(UiUtils.dp(activity2, 28), UiUtils.dp(activity2, 24), UiUtils.dp(activity2, 28), UiUtils.dp(activity2, 20));

        TextView titleText = new TextView(activity2);
        titleText.setText("Update available");
        titleText.setTextColor(0xFFF5F7FB);
        titleText.setTextSize(22.0f);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleText);

        TextView messageText = new TextView(activity2);
        messageText.setText(activity2.getString(R.string.app_name) + " " + versionLabel(info) + " is ready to install.");
        messageText.setTextColor(0x99FFFFFF);
        messageText.setTextSize(15.0f);
        messageText.setLineSpacing(0.0f, 1.15f);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        messageParams.topMargin = UiUtils.dp(activity2, 10);
        messageText.setLayoutParams(messageParams);
        card.addView(messageText);

        String latestNotes = info.latestNotes;

        if (!k_2.J(latestNotes)) {
            TextView notesText = new TextView(activity2);
            notesText.setText(latestNotes);
            notesText.setTextColor(0x99FFFFFF);
            notesText.setTextSize(13.0f);
            notesText.setLineSpacing(0.0f, 1.15f);
            LinearLayout.LayoutParams notesParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            notesParams.topMargin = UiUtils.dp(activity2, 8);
            notesText.setLayoutParams(notesParams);
            card.addView(notesText);
        }

        LinearLayout buttonRow = new LinearLayout(activity2);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rowParams.topMargin = UiUtils.dp(activity2, 20);
        rowParams.gravity = Gravity.END;
        buttonRow.setLayoutParams(rowParams);

        // DeferredAction codes in this class: 0 for Later, 1 for Update now, 2 for the dismiss
        // action, and 3 for the required card's Update.
        TextView laterButton = makeButton("Later", new DeferredAction(this, info, 0));
        TextView updateButton = makeButton("Update now", new DeferredAction(this, info, 1));
        // The row shows Later first, then Update now.
        buttonRow.addView(laterButton);
        LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        updateParams.setMarginStart(UiUtils.dp(activity2, 12));
        buttonRow.addView(updateButton, updateParams);
        card.addView(buttonRow);

        int cardWidth = UiUtils.dp(activity2, 560);
        overlay.addView(card, new FrameLayout.LayoutParams(cardWidth, WRAP_CONTENT, Gravity.CENTER));
        // Unlike the required card's listener, this one is built with the card and the update
        // info.
        View.OnKeyListener keyStrip = new KeyBackListener(this, info, 1);
        overlay.setOnKeyListener(keyStrip);
        laterButton.setOnKeyListener(keyStrip);
        updateButton.setOnKeyListener(keyStrip);

        DeferredAction dismissAction = new DeferredAction(this, info, 2);

        // Update now is the primary member even though Later is placed first in the row, so focus
        // starts on Update now.
        this.focusPair = new c_2(updateButton, laterButton);
        this.primaryFocused = true;
        this.pendingAction = dismissAction;
        applyFocus();

        // Runs once the overlay is attached, after the applyFocus call above, so the Update now
        // button ends up focused.
        overlay.post(new FocusRequester(updateButton, 5));

        activity2.addContentView(overlay, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        this.optionalOverlay = overlay;
    }

    /**
     * Does nothing when no card is showing. Otherwise it gives exactly one of the two buttons the
     * highlighted background and asks that one for focus.
     */
    public void applyFocus() {
        c_2 pair = this.focusPair;
        if (pair == null) return;
        Object firstObj = pair.h;
        TextView primary = (TextView) firstObj;
        Object secondObj = pair.i;
        TextView secondary = (TextView) secondObj;
        primary.setBackground(buttonBackground(this.primaryFocused));
        secondary.setBackground(buttonBackground(!this.primaryFocused));
        View target = this.primaryFocused ? primary : secondary;
        target.requestFocus();
    }

    public GradientDrawable buttonBackground(boolean highlighted) {
        Activity activity = this.activity;
        if (highlighted) {
            // A radius of 999 dp is far larger than the button height, and GradientDrawable clamps
            // it, so both the highlighted and plain backgrounds come out as pills.
            return UiUtils.focusedBackground(UiUtils.dp(activity, 999));
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UiUtils.dp(activity, 999));
        background.setColor(0x33686868);
        return background;
    }

    /**
     * The button starts with the plain background. Focus changes go to a listener holding this
     * card, and clicks go to a forwarder holding onClick.
     */
    public TextView makeButton(String label, Function0 onClick) {
        Activity activity = this.activity;
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextColor(0xFFF5F7FB);
        button.setTextSize(16.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setFocusableInTouchMode(UiUtils.isTouchMode(activity));
        button.setMinWidth(UiUtils.dp(activity, 140));
        button.setPadding(UiUtils.dp(activity, 24), UiUtils.dp(activity, 10), UiUtils.dp(activity, 24), UiUtils.dp(activity, 10));
        button.setBackground(buttonBackground(false));
        button.setOnFocusChangeListener(new FocusBackgroundListener(4, this));
        button.setOnClickListener(new ClickForwarder(13, onClick));
        return button;
    }

    /**
     * Writes the code that showOptional compares against, so cards for that version and any lower
     * one stop appearing.
     */
    public void saveDismissedCode(int code) {
        Activity activity = this.activity;
        android.content.SharedPreferences prefs = activity.getSharedPreferences("evvirix", 0);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate showOptional already sees the new value.
        prefs.edit().putInt("update_card_dismissed_code", code).apply();
    }

    /**
     * Writes to whichever labels exist. With no card showing, both are null and the message is
     * dropped.
     */
    public void setStatus(String message) {
        TextView status = this.statusText;
        if (status != null) {
            status.setText(message);
            status.setVisibility(View.VISIBLE);
        }
        TextView download = this.downloadText;
        if (download != null) {
            download.setText(message);
        }
    }

    public void startUpdate(AppUpdateInfo info) {
        Activity activity = this.activity;
        // Play Store installs always return from this branch, even when neither store link can be
        // opened.
        if (AppUpdater.isInstalledFromPlayStore(activity)) {
            Toast.makeText(activity, "Opening Google Play to update…", Toast.LENGTH_SHORT).show();
            String packageName = activity.getPackageName();
            try {
                // The market: link is tried first. If startActivity throws, for example because
                // nothing handles that scheme, the web store page is tried next.
                android.net.Uri marketUri = android.net.Uri.parse("market://details?id=" + packageName);
                activity.startActivity(new android.content.Intent("android.intent.action.VIEW", marketUri));
                return;
            } catch (Throwable t) {
                // Fall back to the web store page
            }
            try {
                android.net.Uri webUri = android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                activity.startActivity(new android.content.Intent("android.intent.action.VIEW", webUri));
                return;
            } catch (Throwable t) {
            }
            return;
        }
        String latestUrl = info.latestUrl;
        // A direct update needs a download link. If k_2.J rejects latestUrl, the user gets a toast
        // and nothing starts.
        if (k_2.J(latestUrl)) {
            Toast.makeText(activity, "The update isn't available for direct download yet. Ask where you got the app from.", Toast.LENGTH_LONG).show();
            return;
        }
        // Without install permission the system settings screen for this package is opened. The
        // user has to press Update again afterwards, because no download starts on this call.
        if (!AppUpdater.canInstallPackages(activity)) {
            Toast.makeText(activity, "First allow Ultra Player to install updates, then press Update again.", Toast.LENGTH_LONG).show();
            try {
                android.net.Uri permUri = android.net.Uri.parse("package:" + activity.getPackageName());
                activity.startActivity(new android.content.Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", permUri));
            } catch (Throwable noSettingsScreen) {
                Toast.makeText(activity, "This TV has no screen for that permission — allow \"Unknown sources\" in its own settings, then try again.", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // downloadStarted is checked only after the store, link and permission checks, so presses
        // that end in a toast don't use up the single download.
        if (this.downloadStarted) return;
        this.downloadStarted = true;
        FrameLayout existingOverlay = this.requiredOverlay;
        // When the required card or a download card is already up, the thread starts without a new
        // overlay, and progress goes to the existing status text.
        if (existingOverlay != null || this.downloadOverlay != null) {
            setStatus("Downloading update…");
            new Thread(new FileLoadTask(this, info, 1), "evvirix-update").start();
            return;
        }
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(UiUtils.isTouchMode(activity));
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(0xF2141922);
        cardBg.setCornerRadius(UiUtils.dp(activity, 10));
        cardBg.setStroke(UiUtils.dp(activity, 1), 0x33FFFFFF);
        card.setBackground(cardBg);
        card.setPadding(UiUtils.dp(activity, 28), UiUtils.dp(activity, 20), UiUtils.dp(activity, 28), UiUtils.dp(activity, 20));
        TextView downloadLabel = new TextView(activity);
        downloadLabel.setText("Downloading update…");
        downloadLabel.setTextColor(0xFFF5F7FB);
        downloadLabel.setTextSize(15.0f);
        // Stored before the setStatus call below, so the later messages reach this label.
        this.downloadText = downloadLabel;
        card.addView(downloadLabel);
        overlay.addView(card, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        activity.addContentView(overlay, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        this.downloadOverlay = overlay;
        setStatus("Downloading update…");
        new Thread(new FileLoadTask(this, info, 1), "evvirix-update").start();
    }
}
