// Stand-in for androidx.media3.datasource.DefaultHttpDataSource.Factory under its short name c0.n.
// The code sets the factory's fields directly, under their short names: m = userAgent,
// h = connectTimeoutMs, i = readTimeoutMs, j = allowCrossProtocolRedirects,
// k = keepPostFor302Redirects, l = defaultRequestProperties. createDataSource hands them on to the
// real factory.
package c0;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;

import java.util.Map;

public final class n implements HttpDataSource.Factory {
    public final HttpDataSource.RequestProperties l = new HttpDataSource.RequestProperties();
    public String m;
    public int h = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS;
    public int i = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS;
    public boolean j;
    public boolean k;

    @Override
    public HttpDataSource createDataSource() {
        return new q_2(m, h, i, j, l, k);
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        l.clearAndSet(defaultRequestProperties);
        return this;
    }
}
