package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import app.remote.DeviceApi;
import kotlin.text.StringsKt;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activation and license state kept in the "evvirix" SharedPreferences. The device token,
 * the device secret and the license flag are read through [PlaybackStore] decryption. Decrypted
 * values are cached in static maps, so every instance shares them.
 */
public final class ActivationStore {

    public final Context context;
    public final SharedPreferences prefs;

    public ActivationStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("evvirix", Context.MODE_PRIVATE);
    }

    /** Decrypted value of an encrypted string preference; a blank or absent value reads as null.
     *  The result, also an absent one, is cached per key. */
    public String getString(String key) {
        // A cached entry is returned without reading the preferences again. "" stands for an
        // absent value, so absence is cached too.
        String cached = stringCache.get(key);
        if (cached != null) return StringsKt.isBlank(cached) ? null : cached;
        String dec = PlaybackStore.INSTANCE.decryptSecret(prefs.getString(key, null));
        String result = (dec == null || StringsKt.isBlank(dec)) ? null : dec;
        // "" is stored instead of null because ConcurrentHashMap does not accept null values.
        stringCache.put(key, result == null ? "" : result);
        return result;
    }

    /** API client for the activation backend, carrying the stored device token. */
    public DeviceApi buildCredentials() {
        return new DeviceApi(getBaseUrl(), getString("laratv_token"), 1);
    }

    /** Decrypted string values by key; "" marks a blank or absent value. */
    public static final ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<>();
    /** Decrypted boolean values by key. */
    public static final ConcurrentHashMap<String, Boolean> boolCache = new ConcurrentHashMap<>();

    /**
     * Plain, unencrypted preference. A blank value reads as null.
     */
    public String getActivationCode() {
        String code = prefs.getString("laratv_activation_code", null);
        return (code == null || StringsKt.isBlank(code)) ? null : code;
    }

    /**
     * A null or blank code removes the key rather than storing an empty string.
     */
    public void setActivationCode(String code) {
        if (code == null || StringsKt.isBlank(code)) {
            prefs.edit().remove("laratv_activation_code").apply();
        } else {
            prefs.edit().putString("laratv_activation_code", code).apply();
        }
    }

    /**
     * Computed once and persisted. Later calls return the stored value even if the hardware serial
     * becomes readable.
     */
    public String getDeviceSerial() {
        String saved = prefs.getString("laratv_device_serial", null);
        if (saved != null && !StringsKt.isBlank(saved)) return saved;

        String serial = null;
        try {
            // Build.getSerial can throw a SecurityException without the required permission. The
            // catch below treats that as no serial.
            serial = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                    ? android.os.Build.getSerial()
                    : android.os.Build.SERIAL;
            // Android reports "unknown" when the serial is unavailable, so it counts as absent.
            if (serial == null || StringsKt.isBlank(serial) || serial.equalsIgnoreCase("unknown")) {
                serial = null;
            }
        } catch (Throwable ignored) {
        }

        String nextSerial;
        if (serial != null) {
            // The prefix records the source. With neither a serial nor an Android ID the result is
            // "android:unknown".
            nextSerial = "serial:" + serial;
        } else {
            String androidId;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
                androidId = null;
            }
            nextSerial = "android:" + ((androidId == null || StringsKt.isBlank(androidId)) ? "unknown" : androidId);
        }

        prefs.edit().putString("laratv_device_serial", nextSerial).apply();
        return nextSerial;
    }

    /**
     * Created once and persisted, so it stays the same until the app's preferences are cleared.
     */
    public String getDeviceNumber() {
        String saved = prefs.getString("laratv_device_nr", null);
        if (saved != null && !StringsKt.isBlank(saved)) return saved;

        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
            androidId = null;
        }
        if (androidId == null || StringsKt.isBlank(androidId)) androidId = "unknown";

        // Android ID, a dash, then the first 8 hex digits of a random UUID. An ID "abc" gives
        // "abc-" plus 8 characters, so a regenerated number differs from the old one.
        String deviceNr = androidId + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        prefs.edit().putString("laratv_device_nr", deviceNr).apply();
        return deviceNr;
    }

    /** Whether an activation token is stored. */
    public boolean hasToken() {
        String token = getString("laratv_token");
        return token != null && !StringsKt.isBlank(token);
    }

    public boolean isLicenseActive() {
        return getBoolean("laratv_license_active_enc", "laratv_license_active");
    }

    /** Reads an encrypted boolean ("1" / "0"); anything else reads as false. When only the legacy
     *  plain boolean exists under [legacyKey], its value is moved to the encrypted key. */
    public boolean getBoolean(String key, String legacyKey) {
        // Static cache shared by all instances; saveLicense updates it.
        Boolean cached = boolCache.get(key);
        // Cached results skip decryption. saveLicense writes through to this cache.
        if (cached != null) return cached;
        boolean result;
        final String raw = prefs.getString(key, null);
        if (raw != null) {
            final String dec = PlaybackStore.INSTANCE.decryptSecret(raw);
            result = "1".equals(dec);
            // A decrypted value other than "1" or "0" falls through and is cached as false.
            if (result || "0".equals(dec)) { boolCache.put(key, result); return result; }
        } else if (!key.equals(legacyKey) && prefs.contains(legacyKey)) {
            boolean legacy;
            try {
                // getBoolean throws ClassCastException when the legacy key holds another type.
                // That reads as false.
                legacy = prefs.getBoolean(legacyKey, false);
            } catch (Throwable e) {
                legacy = false;
            }
            // One edit writes the encrypted value and removes the legacy key, so the migration
            // runs only once.
            prefs.edit()
                    .putString(key, encryptBoolean(legacy))
                    .remove(legacyKey)
                    .apply();
            boolCache.put(key, legacy);
            return legacy;
        }
        result = false;
        boolCache.put(key, result);
        return result;
    }

    /** Encrypts "1" or "0"; when encryption fails the plain value is returned. */
    public static String encryptBoolean(boolean value) {
        final String plain = value ? "1" : "0";
        final String enc = PlaybackStore.INSTANCE.encryptSecret(plain);
        if (enc == null) {
            Log.w("EvviRixCrypto", "Keystore encrypt failed — storing value unencrypted");
            return plain;
        }
        return enc;
    }

    /**
     * A blank expiry or license number removes its key. The legacy plain flag is removed so
     * getBoolean never migrates it over the new value.
     */
    public void saveLicense(String expiresAt, String licenseNr, boolean active) {
        final String encryptedActive = encryptBoolean(active);
        final SharedPreferences.Editor editor = prefs.edit()
                .putString("laratv_license_active_enc", encryptedActive)
                .remove("laratv_license_active");

        if (expiresAt == null || StringsKt.isBlank(expiresAt)) {
            editor.remove("laratv_license_expires_at");
        } else {
            editor.putString("laratv_license_expires_at", expiresAt);
        }

        if (licenseNr == null || StringsKt.isBlank(licenseNr)) {
            editor.remove("laratv_license_nr");
        } else {
            editor.putString("laratv_license_nr", licenseNr);
        }

        editor.apply();
        // Updates the shared cache so isLicenseActive returns the new flag at once.
        boolCache.put("laratv_license_active_enc", active);
    }

    /** Base URL of the activation backend. A stored base URL is removed; the built-in one is
     *  always used. */
    public String getBaseUrl() {
        final SharedPreferences prefs = this.prefs;
        // Any stored base URL is dropped on every call.
        if (prefs.contains("laratv_base_url")) prefs.edit().remove("laratv_base_url").apply();
        final String normalized = StringsKt.trimEnd(StringsKt.trim("https://activation.example/api/v1").toString(), '/');
        final String root = StringsKt.endsWith(normalized, "/api/v1", true)
                ? StringsKt.trimEnd(StringsKt.dropLast(normalized, 7), '/')
                : normalized;
        return root + "/api/v1";
    }
}
