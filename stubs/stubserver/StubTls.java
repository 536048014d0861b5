// Stand-in support: the TLS identity of the local stand-in servers (a self-signed certificate for the
// app's host names, made by keytool during the build; the run trusts it through javax.net.ssl.trustStore).
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpsParameters;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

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

    /**
     * The stand-ins' HTTPS set-up: TLS 1.2 with RSA key exchange, so the JDK's server side needs no key agreement
     * from the providers, which Conscrypt (put first by Robolectric) would supply in a form the JDK's TLS code
     * cannot use. One ClientHello is built now so the JDK's static TLS tables are made before that; made later
     * they fail (ECFieldF2m) inside the server's TLS thread and every https request hangs.
     */
    public static HttpsConfigurator configurator() throws Exception {
        SSLContext tls = context();
        SSLEngine engine = tls.createSSLEngine("activation.example", 443);
        engine.setUseClientMode(true);
        engine.beginHandshake();
        engine.wrap(ByteBuffer.allocate(0), ByteBuffer.allocate(engine.getSession().getPacketBufferSize()));
        return new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setProtocols(new String[]{"TLSv1.2"});
                p.setCipherSuites(new String[]{"TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_256_GCM_SHA384"});
                params.setSSLParameters(p);
            }
        };
    }

    /** Starts an HTTPS server on host:port that hands every request to the handler on daemon threads of that name. */
    public static HttpsServer serve(String host, int port, HttpHandler handler, String threadName) throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 0);
        https.setHttpsConfigurator(configurator());
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        }));
        https.start();
        return https;
    }
}
