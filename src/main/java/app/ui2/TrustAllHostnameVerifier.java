package app.ui2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		// the unused read makes sure InsecureTls is initialised; every host name is accepted
		boolean enabled = InsecureTls.enabled;
		return true;
	}
}
