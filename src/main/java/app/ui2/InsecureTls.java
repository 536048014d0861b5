/*
 * Turns certificate and hostname checking for provider HTTPS traffic on and off from a stored
 * preference. applyFromPrefs copies the flag into the shared volatile enabled field and swaps the
 * process-wide HttpsURLConnection defaults between replacement hooks and the originals captured at
 * class load. configure instead sets the factory and verifier on a single connection. Hosts are
 * registered through trustHost and tested by isInsecureHost, which also honours a per-thread
 * bypass depth. isInsecureHost, trustHost and configure each exclude the app's own host, and
 * turning the flag off clears the registered hosts.
 */
package app.ui2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class InsecureTls {

    /**
     * Mirror of the stored preference, written in this class only by applyFromPrefs. It is
     * volatile so reads on other threads see the latest value without locking.
     */
    public static volatile boolean enabled;

    // Provider hosts for which certificate checks are skipped
    public static final Set<String> trustedHosts;

    /**
     * Per-thread counter read by isInsecureHost. While it is above zero on a thread, every host
     * except the app's own matches, whether registered or not.
     */
    public static final ThreadLocalHolder bypassDepth;

    /**
     * Captured during static initialisation, which completes before applyFromPrefs can install
     * replacements. applyFromPrefs restores it when the flag is off.
     */
    public static final SSLSocketFactory defaultSocketFactory;

    public static final HostnameVerifier defaultHostnameVerifier;

    /**
     * Holder whose a() value configure installs as a connection's socket factory.
     */
    public static final d4.f_2 insecureSocketFactory;

    public static final TrustAllHostnameVerifier insecureHostnameVerifier;

    static {
        // Backed by ConcurrentHashMap, so adds from trustHost and lookups from isInsecureHost on
        // different threads need no extra locking.
        Set<String> hosts = Collections.newSetFromMap(new ConcurrentHashMap<>());
        r4.f_2.d(hosts, "newSetFromMap(...)");
        trustedHosts = hosts;
        ZeroSupplier zeroSupplier = new ZeroSupplier();
        bypassDepth = new ThreadLocalHolder(zeroSupplier);
        SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        r4.f_2.d(socketFactory, "getDefaultSSLSocketFactory(...)");
        defaultSocketFactory = socketFactory;
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        r4.f_2.d(hostnameVerifier, "getDefaultHostnameVerifier(...)");
        defaultHostnameVerifier = hostnameVerifier;
        app.kotlin.FunctionLambda factoryInitializer = new app.kotlin.FunctionLambda(19);
        insecureSocketFactory = new d4.f_2(factoryInitializer);
        insecureHostnameVerifier = new TrustAllHostnameVerifier();
    }

    public static final boolean isInsecureHost(String host) {
        // While the flag is off, and for a null or empty host, nothing matches.
        if (!enabled || host == null || host.length() == 0) {
            return false;
        }
        // Lower-cased with Locale.ROOT so mixed-case input finds entries that trustHost stored in
        // lower case, whatever the device locale.
        String lowerCase = host.toLowerCase(Locale.ROOT);
        r4.f_2.d(lowerCase, "toLowerCase(...)");
        // The own host is rejected first. Any other host matches if it is registered or if this
        // thread's bypass depth is positive.
        if (lowerCase.equals(ownHost()) || (!trustedHosts.contains(lowerCase) && ((Number) bypassDepth.get()).intValue() <= 0)) {
            return false;
        }
        return true;
    }

    public static void trustHost(String url) {
        // Nothing is recorded while the flag is off, so hosts collect only while the mode is on.
        if (enabled && url != null && !x4.k_2.J(url)) {
            Object host;
            try {
                // A parse failure is wrapped in Result.Failure and then treated the same as a URL
                // without a host.
                host = Uri.parse(url).getHost();
            } catch (Throwable e) {
                host = new kotlin.Result.Failure(e);
            }
            String hostName = (String) (host instanceof kotlin.Result.Failure ? null : host);
            if (hostName == null) {
                return;
            }
            String lowerCase = hostName.toLowerCase(Locale.ROOT);
            r4.f_2.d(lowerCase, "toLowerCase(...)");
            // Empty names and the app's own host are never added, so the set can never cover the
            // own host.
            if (lowerCase.length() == 0 || lowerCase.equals(ownHost())) {
                return;
            }
            trustedHosts.add(lowerCase);
        }
    }

    public static boolean isEnabled(Context context) {
        r4.f_2.e(context, "context");
        // Reads the flag from the "evvirix" preferences; it is false when never written.
        return context.getSharedPreferences("evvirix", Context.MODE_PRIVATE).getBoolean("insecure_tls_enabled", false);
    }

    // The app's own host always keeps full certificate validation
    public static String ownHost() {
        Object host;
        try {
            // Re-parsed on every call. A null result makes the equals checks in the callers match
            // nothing, so no host is excluded in that case.
            host = Uri.parse("https://player.example").getHost();
        } catch (Throwable e) {
            host = new kotlin.Result.Failure(e);
        }
        String hostName = (String) (host instanceof kotlin.Result.Failure ? null : host);
        if (hostName == null) {
            return null;
        }
        String lowerCase = hostName.toLowerCase(Locale.ROOT);
        r4.f_2.d(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    public static void applyFromPrefs(Context context) {
        r4.f_2.e(context, "context");
        // The swap below happens only when this method is called; setEnabled calls it after
        // saving.
        enabled = isEnabled(context);
        if (enabled) {
            // Replaces the process-wide defaults, so every HttpsURLConnection created afterwards
            // without its own factory or verifier uses these hooks.
            HttpsURLConnection.setDefaultSSLSocketFactory(HostAwareSslSocketFactory.INSTANCE);
            HttpsURLConnection.setDefaultHostnameVerifier(LenientHostnameVerifier.INSTANCE);
            Log.w("EvviRixTls", "Insecure TLS ENABLED \u2014 certificate validation OFF for provider https traffic");
        } else {
            // Clears the registered hosts so that re-enabling starts from an empty set, then
            // restores the captured defaults.
            trustedHosts.clear();
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(defaultHostnameVerifier);
        }
    }

    public static void configure(HttpURLConnection httpURLConnection) {
        // As in isInsecureHost, the app's own host keeps full certificate validation.
        if (enabled && (httpURLConnection instanceof HttpsURLConnection)
                && !httpURLConnection.getURL().getHost().toLowerCase(Locale.ROOT).equals(ownHost())) {
            // Affects only this connection. It must be called before the connection opens, because
            // HttpsURLConnection uses the factory at connect time.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            Object value = insecureSocketFactory.a();
            r4.f_2.d(value, "getValue(...)");
            httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) value);
            httpsURLConnection.setHostnameVerifier(insecureHostnameVerifier);
        }
    }

    public static void setEnabled(Context context, boolean enable) {
        r4.f_2.e(context, "context");
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so applyFromPrefs reads the new value immediately.
        context.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit().putBoolean("insecure_tls_enabled", enable).apply();
        applyFromPrefs(context);
    }
}
