// Stand-in support: the TLS identity of the local stand-in servers (a self-signed certificate for the
// app's host names, made by keytool during the build; the run trusts it through javax.net.ssl.trustStore).
package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubTls {
    public static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-tls/stub.p12");
    private static SSLContext context;

    private StubTls() {}

    public static synchronized SSLContext context() throws Exception {
        if (context == null) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            context = ctx;
        }
        return context;
    }
}
