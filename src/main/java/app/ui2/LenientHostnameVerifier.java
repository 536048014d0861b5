package app.ui2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts any host that InsecureTls.isInsecureHost allows; every other host goes through the default
 *  hostname verifier. */
public final class LenientHostnameVerifier implements HostnameVerifier {
    public static final LenientHostnameVerifier INSTANCE = new LenientHostnameVerifier();
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return InsecureTls.isInsecureHost(hostname)
                || InsecureTls.defaultHostnameVerifier.verify(hostname, session);
    }
}
