package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * What a PIN dialog does with 4 entered digits, picked by kind: 0 stores them as the new parental
 * PIN, 1 checks them against the stored PIN. On success the dialog closes, the session is
 * unlocked and the action runs; otherwise the error line tells why and the dialog stays open.
 */
public final class PinEntryCallback implements Function3 {
    /** Wrong PINs in a row before the PIN entry cools down. */
    static final int MAX_ATTEMPTS = 5;
    static final long COOL_DOWN_MS = 60_000L;
    /** End of the current cool-down (wall-clock ms) while UiUtils.parentalLocked is set. */
    static long lockedUntilMs;

    public final Activity activity;
    public final Function0 action;
    public final int kind;

    public PinEntryCallback(Activity activity, Function0 action, int kind) {
        this.activity = activity;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object pinArg, Object dialogArg, Object binderArg) {
        String pin = (String) pinArg;
        AlertDialog dialog = (AlertDialog) dialogArg;
        ErrorMessageBinder binder = (ErrorMessageBinder) binderArg;
        SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("evvirix", 0);
        switch (this.kind) {
            case 0: {
                byte[] saltBytes = new byte[16];
                new SecureRandom().nextBytes(saltBytes);
                String salt = hex(saltBytes);
                prefs.edit().putString("parental_pin_salt", salt).putString("parental_pin_hash", hash(salt, pin)).apply();
                UiUtils.parentalFailures = 0;
                UiUtils.parentalLocked = false;
                UiUtils.parentalEpoch++;
                unlockAndRun(dialog);
                return Boolean.TRUE;
            }
            default: {
                UiUtils result = check(prefs, pin);
                if (result instanceof CoolingDown) {
                    binder.show("Too many wrong PINs. Try again in " + ((CoolingDown) result).secondsLeft + " s.");
                    return Boolean.FALSE;
                }
                if (result instanceof WrongAttempts) {
                    int left = ((WrongAttempts) result).attemptsLeft;
                    binder.show(left == 1 ? "Wrong PIN. 1 attempt left." : "Wrong PIN. " + left + " attempts left.");
                    return Boolean.FALSE;
                }
                unlockAndRun(dialog);
                return Boolean.TRUE;
            }
        }
    }

    private void unlockAndRun(AlertDialog dialog) {
        UiUtils.pinUnlocked = true;
        dialog.dismiss();
        this.action.invoke();
    }

    /**
     * Checks a PIN: Idle when it is right, WrongAttempts while tries are left, CoolingDown once
     * MAX_ATTEMPTS wrong PINs in a row were entered (and until the cool-down is over).
     */
    static UiUtils check(SharedPreferences prefs, String pin) {
        long now = System.currentTimeMillis();
        if (UiUtils.parentalLocked) {
            if (now < lockedUntilMs) {
                return new CoolingDown((int) ((lockedUntilMs - now + 999L) / 1000L));
            }
            UiUtils.parentalLocked = false;
            UiUtils.parentalFailures = 0;
        }
        String salt = prefs.getString("parental_pin_salt", "");
        String stored = prefs.getString("parental_pin_hash", null);
        if (stored != null && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(salt == null ? "" : salt, pin).getBytes(StandardCharsets.UTF_8))) {
            UiUtils.parentalFailures = 0;
            return Idle.INSTANCE;
        }
        UiUtils.parentalFailures++;
        if (UiUtils.parentalFailures >= MAX_ATTEMPTS) {
            UiUtils.parentalLocked = true;
            lockedUntilMs = now + COOL_DOWN_MS;
            return new CoolingDown((int) (COOL_DOWN_MS / 1000L));
        }
        return new WrongAttempts(MAX_ATTEMPTS - UiUtils.parentalFailures);
    }

    /** SHA-256 of salt and PIN, as lower-case hex. */
    static String hash(String salt, String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((salt + pin).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("SHA-256 missing", e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
