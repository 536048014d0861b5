// Stand-in for media3's CronetDataSource.Factory (short name d0.c_2; media3-datasource-cronet and Cronet are not served
// here): k = user agent, m/n = connect/read timeouts, p = reset timeout on redirects, j = default request properties.
// No Cronet engine can be built on this machine, so it is only constructed if one were; it then opens requests through
// DefaultHttpDataSource with the same settings.
package d0;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.net.CronetEngine;

public final class c_2 implements DataSource.Factory {
    public final CronetEngine engine;
    public final Executor executor;
    public final RequestProperties j = new RequestProperties();
    public String k;
    public int m = 8000;
    public int n = 8000;
    public boolean p;

    public c_2(CronetEngine engine, Executor executor) {
        this.engine = engine;
        this.executor = executor;
    }

    @Override
    public DataSource createDataSource() {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(m)
                .setReadTimeoutMs(n)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(j.values);
        if (k != null) {
            factory.setUserAgent(k);
        }
        return factory.createDataSource();
    }

    /** The default request properties (media3's HttpDataSource.RequestProperties, set as a whole). */
    public static final class RequestProperties {
        public final Map<String, String> values = new LinkedHashMap<>();

        public void clearAndSet(Map properties) {
            setRequestProperties(properties);
        }

        public synchronized void setRequestProperties(Map properties) {
            values.clear();
            for (Object entry : properties.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                values.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }
}
