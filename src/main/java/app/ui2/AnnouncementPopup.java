/*
 * Builds and manages a full-screen overlay that presents queued ServerMessage objects one at a
 * time on top of the activity's content. showNext takes the head of the queue only when no overlay
 * is attached, canShow returns true and the activity is still alive. It then builds a card with a
 * title, an optional body, optional contact details with a QR code, and an OK button, and stores
 * the root view in overlay. handleMessage forwards the message where applicable, records
 * announcement ids in shared preferences, detaches any attached overlay and calls showNext so the
 * next queued message can appear.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.actions.ActionClickListener;
import kotlin.Result.Failure;
import kotlin.collections.ArrayDeque;
import kotlin.collections.SetsKt;
import app.text.k_2;
import kotlin.text.StringsKt;

/**
 * Modal popup for server messages, shown one at a time over the current activity.
 *
 * Messages wait in a queue and the next one is shown once the current popup is
 * closed. A "reseller_contact" message also lists the reseller's contact details
 * and, when a WhatsApp or Telegram link can be built from them, a QR code for it.
 * Closed announcements are remembered in shared preferences.
 */
public final class AnnouncementPopup {

    /**
     * Shared-preferences file that handleMessage both reads and writes, so the read and the write
     * use one store.
     */
    private static final String PREFS_NAME = "evvirix";
    private static final String PREF_DISMISSED_ANNOUNCEMENTS = "server_messages_dismissed";
    /**
     * Upper bound on stored dismissed ids; handleMessage trims its list to this size before
     * saving.
     */
    private static final int KEEP_RECENT = 50;

    public final Activity activity;
    /**
     * Gate checked by showNext before every display; its result is cast to Boolean, so it must
     * return a non-null Boolean.
     */
    public final MainActivityAction canShow;
    public final ItemAction messageHandler;

    /**
     * FIFO of ServerMessage objects; showNext takes from the front and casts each element to
     * ServerMessage.
     */
    public final ArrayDeque queue = new ArrayDeque();
    /** Ids of messages waiting in the queue; an id is removed when its message is shown. */
    public final java.util.LinkedHashSet<String> pendingIds = new java.util.LinkedHashSet<>();
    /** Ids of messages shown in this session. */
    public final java.util.LinkedHashSet<String> shownIds = new java.util.LinkedHashSet<>();
    /**
     * Root of the attached popup, or null when none is attached; showNext refuses to build a
     * second popup while it is set.
     */
    public FrameLayout overlay;

    public AnnouncementPopup(Activity activity, MainActivityAction canShow, ItemAction messageHandler) {
        this.activity = activity;
        this.canShow  = canShow;
        this.messageHandler = messageHandler;
    }

    /**
     * Forwards and records msg, then closes the attached popup and moves on to the next queued
     * message. If no popup is attached, it returns after the bookkeeping without calling showNext.
     */
    public void handleMessage(ServerMessage msg) {
        String id = msg.id;
        // Announcements and reseller notices are passed on to the message handler.
        String kind = msg.kind;
        // The id prefix check is case-sensitive, and it forwards a reseller notice whatever its
        // kind.
        if (kind.equals("announcement") || StringsKt.startsWith(id, "reseller-notice-", false)) {
            messageHandler.invoke(msg);
        }
        if (kind.equals("announcement")) {
            // Remember the announcement as dismissed, keeping only the last ids.
            Context ctx = activity;
            Set<String> dismissed =
                    ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                            .getStringSet(PREF_DISMISSED_ANNOUNCEMENTS,
                                    SetsKt.emptySet());
            // The set returned by getStringSet must not be modified, so it is copied into a list
            // before the new id is appended.
            List<String> ids = dismissed == null ? new ArrayList<>() : new ArrayList<>(dismissed);
            ids.add(id);
            while (ids.size() > KEEP_RECENT) ids.remove(0);
            // apply writes asynchronously; a fresh LinkedHashSet is stored rather than the set
            // that was read.
            ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putStringSet(PREF_DISMISSED_ANNOUNCEMENTS, new LinkedHashSet<>(ids)).apply();
        }
        if (overlay == null) {
            return;
        }
        // Close the visible popup, then show the next queued one.
        android.view.ViewParent p = overlay.getParent();
        // Detaching and clearing overlay must come before showNext, because showNext returns early
        // while overlay is non-null.
        if (p instanceof ViewGroup) ((ViewGroup) p).removeView(overlay);
        overlay = null;
        showNext();
    }

    /**
     * Multiplies by the display density and truncates toward zero: at density 2.75, 10 dp gives
     * 27.5 and returns 27.
     */
    public int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Each guard leaves the message in the queue for a later call. Once a message is taken, its id
     * moves from pendingIds to shownIds.
     */
    public void showNext() {
        if (overlay != null || queue.isEmpty()) return;
        if (!(Boolean) canShow.invoke()) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;

        // The message is removed only after every guard has passed, so a blocked call loses
        // nothing.
        ServerMessage msg = (ServerMessage) queue.removeFirst();
        pendingIds.remove(msg.id);
        shownIds.add(msg.id);
        String title = msg.title;
        String body = msg.body;
        boolean isReseller = msg.kind.equals("reseller_contact");

        FrameLayout root = new FrameLayout(activity);
        // Translucent dark scrim behind the card that covers the whole activity.
        root.setBackgroundColor(0xCC000000);
        root.setClickable(true);                 // swallow taps that miss the card
        root.setFocusable(true);
        root.setFocusableInTouchMode(UiUtils.isTouchMode(root.getContext()));

        // Card holding title, body, contact details and the OK button.
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        android.graphics.drawable.GradientDrawable card_bg = new android.graphics.drawable.GradientDrawable();
        card_bg.setColor(0xF2141922);
        card_bg.setCornerRadius(dpToPx(10));
        // Reseller messages get an opaque accent border, and others get a translucent white one.
        card_bg.setStroke(dpToPx(1), isReseller ? 0xFFC69100 : 0x33FFFFFF);
        card.setBackground(card_bg);
        card.setPadding(dpToPx(28), dpToPx(24), dpToPx(28), dpToPx(20));

        TextView titleView = new TextView(activity);
        // When k_2.J(title) is true, a fixed title chosen by message kind replaces the server
        // title.
        titleView.setText(k_2.J(title)
                ? (isReseller ? "Playlist expired" : "Announcement")
                : title);
        titleView.setTextColor(0xFFF5F7FB);
        titleView.setTextSize(22f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleView);

        // The body view is added only when k_2.J(body) is false, so a card may hold just the title
        // and the button.
        if (!k_2.J(body)) {
            TextView bodyView = new TextView(activity);
            bodyView.setText(body);
            bodyView.setTextColor(0x99FFFFFF);
            bodyView.setTextSize(15f);
            bodyView.setLineSpacing(0f, 1.15f);
            LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyLp.topMargin = dpToPx(10);
            bodyView.setLayoutParams(bodyLp);
            card.addView(bodyView);
        }

        ResellerContact contact = msg.contact;
        // The contact section is built for any message that carries a contact, not only
        // reseller_contact ones, and each detail row appears only for a non-null field.
        if (contact != null) {
            LinearLayout contactRow = new LinearLayout(activity);
            contactRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.topMargin = dpToPx(16);
            contactRow.setLayoutParams(rowLp);

            LinearLayout details = new LinearLayout(activity);
            details.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the details column fill the space left beside the QR
            // code.
            details.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            String name     = contact.name;
            String phone    = contact.phone;
            String whatsapp = contact.whatsapp;
            String telegram = contact.telegram;
            String email    = contact.email;
            if (name != null)     details.addView(createDetailRow("Provider", name));
            if (phone != null)    details.addView(createDetailRow("Phone",    phone));
            if (whatsapp != null) details.addView(createDetailRow("WhatsApp", whatsapp));
            if (telegram != null) details.addView(createDetailRow("Telegram", telegram));
            if (email != null)    details.addView(createDetailRow("Email",    email));
            contactRow.addView(details);

            // QR encodes a link: WhatsApp → wa.me/<digits>; Telegram → t.me/<handle>.
            // WhatsApp is tried first, then Telegram; without a link no QR is shown.
            String qrValue = null;
            if (whatsapp != null) {
                // A value starting with http in any letter case is used unchanged as the link.
                if (StringsKt.startsWith(whatsapp, "http", true)) {
                    qrValue = whatsapp;
                } else {
                    StringBuilder digitsBuilder = new StringBuilder();
                    for (int i = 0; i < whatsapp.length(); i++) {
                        char c = whatsapp.charAt(i);
                        if (Character.isDigit(c)) digitsBuilder.append(c);
                    }
                    String digits = digitsBuilder.toString();
                    // Fewer than 7 digits give no WhatsApp link.
                    if (digits.length() >= 7) qrValue = "https://wa.me/" + digits;
                }
            }
            // Telegram is consulted only when WhatsApp produced no link, which includes the case
            // of too few digits.
            if (qrValue == null && telegram != null) {
                if (StringsKt.startsWith(telegram, "http", true)) {
                    qrValue = telegram;
                } else {
                    // The handle comes from two k_2 calls on the raw value with "@" and is used
                    // only when k_2.J(handle) is false.
                    String handle = k_2.Y(k_2.N(telegram, "@")).toString();
                    if (!k_2.J(handle)) qrValue = "https://t.me/" + handle;
                }
            }
            if (qrValue != null) {
                // A failure while creating the code just leaves the QR out.
                Object encoded;
                // Any Throwable is caught, not just exceptions. A Failure result is treated as no
                // bitmap, so the contact row shows without a QR code.
                try {
                    // The bitmap is 120 dp square; with 6 dp of padding on each side it fills the
                    // 132 dp view below.
                    encoded = UiUtils.createQrBitmap(dpToPx(120), qrValue);
                } catch (Throwable e) {
                    encoded = new Failure(e);
                }
                // A non-Failure result is cast to Bitmap, and a null bitmap also leaves out the QR
                // view.
                android.graphics.Bitmap qr = (android.graphics.Bitmap) (encoded instanceof Failure ? null : encoded);
                if (qr != null) {
                    ImageView qrView = new ImageView(activity);
                    qrView.setImageBitmap(qr);
                    android.graphics.drawable.GradientDrawable qr_bg = new android.graphics.drawable.GradientDrawable();
                    qr_bg.setColor(0xFFFFFFFF);
                    qr_bg.setCornerRadius(dpToPx(8));
                    qrView.setBackground(qr_bg);
                    qrView.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
                    ViewGroup.MarginLayoutParams qrLp = new LinearLayout.LayoutParams(
                            dpToPx(132), dpToPx(132));
                    // The start margin separates the QR code from the details and follows
                    // right-to-left layouts.
                    qrLp.setMarginStart(dpToPx(16));
                    qrView.setLayoutParams(qrLp);
                    contactRow.addView(qrView);
                }
            }

            card.addView(contactRow);
        }

        TextView ok = new TextView(activity);
        ok.setText("OK");
        ok.setTextColor(0xFFF5F7FB);
        ok.setTextSize(16f);
        ok.setTypeface(Typeface.DEFAULT_BOLD);
        ok.setGravity(Gravity.CENTER);
        ok.setFocusable(true);
        ok.setFocusableInTouchMode(UiUtils.isTouchMode(ok.getContext()));
        ok.setMinWidth(dpToPx(140));
        ok.setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10));
        // Starts with the unfocused style; the focus listener below supplies later backgrounds.
        ok.setBackground(buttonBackground(false));
        ok.setOnFocusChangeListener(new FocusBackgroundListener(2, this));
        ok.setOnClickListener(new ActionClickListener(this, msg, 7));
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okLp.topMargin = dpToPx(20);
        okLp.gravity = Gravity.END;
        ok.setLayoutParams(okLp);
        card.addView(ok);

        // The card is a fixed 560 dp wide and centred, and its height follows its content.
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
                dpToPx(560), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, cardLp);

        // One listener instance serves both the root and the OK button, so key events reach it
        // whichever of the two holds focus.
        KeyBackListener onKey = new KeyBackListener(this, msg, 0);
        root.setOnKeyListener(onKey);
        ok.setOnKeyListener(onKey);

        // Runs after the popup has been attached.
        root.post(new FocusRequester(ok, 4));
        activity.addContentView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Setting overlay marks a popup as visible, so showNext returns early until handleMessage
        // clears it.
        overlay = root;
        root.requestFocus();
    }

    /**
     * Builds one contact line: the label, three spaces, then the value, with only the label
     * coloured. For "Phone" the span covers characters 0 to 5.
     */
    public TextView createDetailRow(String label, String value) {
        TextView tv = new TextView(activity);
        // The label is drawn in the accent colour, followed by the value.
        String prefix = label + "   ";
        android.text.SpannableString ss = new android.text.SpannableString(prefix + value);
        ss.setSpan(new android.text.style.ForegroundColorSpan(0xFF25B8DE),
                0, label.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        tv.setTextColor(0xFFF5F7FB);
        tv.setTextSize(16f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dpToPx(6);
        tv.setLayoutParams(lp);
        return tv;
    }

    public android.graphics.drawable.GradientDrawable buttonBackground(boolean focused) {
        // Focused buttons take the UiUtils drawable, and the unfocused case builds a grey pill
        // here.
        if (focused) return UiUtils.focusedBackground(dpToPx(999));
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        // A 999 dp radius exceeds half of any button height, so the ends come out fully rounded.
        bg.setCornerRadius(dpToPx(999));
        bg.setColor(0x33686868);
        return bg;
    }
}
