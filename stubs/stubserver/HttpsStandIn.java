// Part of the test stand-ins (not app code): the start/stop/port lifecycle that the HTTPS stand-in servers
// (activation API, update API, speed test) share; each subclass answers requests in handle().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

public abstract class HttpsStandIn<S extends HttpsStandIn<S>> {
    final String host;
    private final int port;
    private final String threadName;
    private HttpServer server;

    HttpsStandIn(String host, int port, String threadName) {
        this.host = host;
        this.port = port;
        this.threadName = threadName;
    }

    abstract void handle(HttpExchange exchange) throws IOException;

    @SuppressWarnings("unchecked")
    public synchronized S start() throws Exception {
        if (server == null) server = StubTls.serve(host, port, this::handle, threadName);
        return (S) this;
    }

    /** Stops at once; open transfers are cut, as a lost network would cut them. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port (useful when started on port 0). */
    public synchronized int port() {
        return server == null ? port : server.getAddress().getPort();
    }
}
