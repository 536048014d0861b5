package app.ui2;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** Delegating {@link DataSource} that reports the requested URI and, once opened, the final
 *  URI to {@link InsecureTls}. While insecure TLS is enabled, its per-thread counter is
 *  raised for the duration of {@link #open}. */
public final class RequestTrackingDataSource implements DataSource {

    public final DataSource upstream;

    public RequestTrackingDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        r4.f_2.e(dataSpec, "dataSpec");
        InsecureTls.trustHost(dataSpec.uri.toString());
        Number opened;
        if (!InsecureTls.enabled) {
            opened = upstream.open(dataSpec);
        } else {
            ThreadLocal threadLocal = InsecureTls.bypassDepth;
            Integer previousDepth = (Integer) threadLocal.get();
            threadLocal.set(previousDepth + 1);
            try {
                opened = upstream.open(dataSpec);
            } finally {
                threadLocal.set(previousDepth);
            }
        }
        long length = opened.longValue();
        // Report the final URI, which may differ from the requested one after a redirect.
        Uri uri = upstream.getUri();
        InsecureTls.trustHost(uri != null ? uri.toString() : null);
        return length;
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map getResponseHeaders() {
        Map responseHeaders = upstream.getResponseHeaders();
        r4.f_2.d(responseHeaders, "getResponseHeaders(...)");
        return responseHeaders;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        r4.f_2.e(buffer, "p0");
        return upstream.read(buffer, offset, length);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        r4.f_2.e(transferListener, "p0");
        upstream.addTransferListener(transferListener);
    }
}
