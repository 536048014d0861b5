// Stand-in for the speed-test endpoints the app measures against (https://speed.cloudflare.com, app.ui2.SpeedTest): GET /__down?bytes=N sends N bytes, HEAD answers for the latency probes, POST /__up counts what it receives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTPS on the given address (speed.cloudflare.com is 127.0.0.4 in stubs/stub-hosts). Every byte of
 * a download is really sent and every byte of an upload really read, so the app's Mb/s are those of
 * this machine's loopback. Tests read what arrived through the public counters.
 * Run on its own with {@code java stubserver.SpeedTestServer [host] [port]} (default 127.0.0.4 443).
 */
public final class SpeedTestServer extends HttpsStandIn<SpeedTestServer> {
    /** Largest download one request may ask for. */
    public static final long MAX_BYTES = 1L << 30;

    /** HEAD probes (the app's latency phase). */
    public final AtomicInteger headRequests = new AtomicInteger();
    /** Byte counts asked for by the GET downloads, in order. */
    public final List<Long> downloads = new ArrayList<>();
    /** Byte counts received by the uploads, in order (counted as they arrive, also when cut short). */
    public final List<Long> uploads = new ArrayList<>();

    public SpeedTestServer(String host, int port) {
        super(host, port, "speedtest-stand-in");
    }

    public static void main(String[] args) throws Exception {
        SpeedTestServer s = new SpeedTestServer(args.length > 0 ? args[0] : "127.0.0.4",
                args.length > 1 ? Integer.parseInt(args[1]) : 443).start();
        System.out.println("speed-test stand-in on https://" + s.host + ":" + s.port());
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            if (path.equals("/__down") && (method.equals("GET") || method.equals("HEAD"))) {
                long bytes = bytesParameter(exchange.getRequestURI().getRawQuery());
                if (bytes < 0) {
                    text(exchange, 400, "bytes must be a whole number from 0 to " + MAX_BYTES);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (method.equals("HEAD")) {
                    headRequests.incrementAndGet();
                    exchange.getResponseHeaders().set("Content-Length", Long.toString(bytes));
                    exchange.sendResponseHeaders(200, -1);
                    return;
                }
                synchronized (downloads) {
                    downloads.add(bytes);
                }
                exchange.sendResponseHeaders(200, bytes == 0 ? -1 : bytes);
                byte[] chunk = new byte[64 * 1024];
                OutputStream out = exchange.getResponseBody();
                for (long left = bytes; left > 0; ) {
                    int n = (int) Math.min(chunk.length, left);
                    out.write(chunk, 0, n);
                    left -= n;
                }
                return;
            }
            if (path.equals("/__up") && method.equals("POST")) {
                int index;
                synchronized (uploads) {
                    uploads.add(0L);
                    index = uploads.size() - 1;
                }
                long received = 0;
                byte[] buffer = new byte[64 * 1024];
                InputStream in = exchange.getRequestBody();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received += n;
                    synchronized (uploads) {
                        uploads.set(index, received);
                    }
                }
                text(exchange, 200, "{\"received\":" + received + "}");
                return;
            }
            text(exchange, path.equals("/__down") || path.equals("/__up") ? 405 : 404, "No such route");
        } finally {
            exchange.close();
        }
    }

    /** The bytes=N query value, or -1 when it is missing or not a whole number in range. */
    private static long bytesParameter(String query) {
        if (query == null) return -1;
        for (String pair : query.split("&")) {
            if (pair.startsWith("bytes=")) {
                String value = pair.substring("bytes=".length());
                if (!value.matches("\\d{1,12}")) return -1;
                long bytes = Long.parseLong(value);
                return bytes <= MAX_BYTES ? bytes : -1;
            }
        }
        return -1;
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
