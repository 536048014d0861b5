package app.ui2;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** Delegating {@link c0.y_2} that reports the requested URI and, once opened, the final
 *  URI to {@link InsecureTls}. While insecure TLS is enabled, its per-thread counter is
 *  raised for the duration of {@link #c}. */
public final class RequestTrackingDataSource implements c0.y_2 {

    public final c0.y_2 upstream;

    public RequestTrackingDataSource(c0.y_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public long c(c0.l_2 dataSpec) throws c0.i_2, UnsupportedEncodingException, x.g0_2 {
        r4.f_2.e(dataSpec, "dataSpec");
        boolean insecureEnabled = InsecureTls.insecureEnabled;
        InsecureTls.trustHost(dataSpec.a.toString());
        Number opened;
        if (!InsecureTls.insecureEnabled) {
            opened = upstream.c(dataSpec);
        } else {
            ThreadLocal threadLocal = InsecureTls.counter;
            Integer previousDepth = (Integer) threadLocal.get();
            threadLocal.set(previousDepth + 1);
            try {
                opened = upstream.c(dataSpec);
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
    public void close() throws c0.a0_2, c0.a_2, c0.d_2, c0.r_2, c0.v_2 {
        upstream.close();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map i() {
        Map responseHeaders = upstream.i();
        r4.f_2.d(responseHeaders, "getResponseHeaders(...)");
        return responseHeaders;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws c0.a0_2, c0.a_2, c0.d_2, c0.e0_2, c0.r_2, c0.v_2 {
        r4.f_2.e(buffer, "p0");
        return upstream.read(buffer, offset, length);
    }

    @Override
    public void u(c0.d0_2 transferListener) {
        r4.f_2.e(transferListener, "p0");
        upstream.u(transferListener);
    }
}
