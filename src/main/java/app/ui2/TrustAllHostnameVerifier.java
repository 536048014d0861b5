/*
 * Implements HostnameVerifier with a check that ignores both the host name and the session.
 */
package app.ui2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		// Every host name is accepted.
		return true;
	}
}
