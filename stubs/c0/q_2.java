// Stand-in for the (private) constructor of androidx.media3.datasource.DefaultHttpDataSource under its
// short name c0.q_2: (userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects,
// defaultRequestProperties, keepPostFor302Redirects). Every call hands on to a real DefaultHttpDataSource
// built with those settings by the public DefaultHttpDataSource.Factory.
package c0;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class q_2 implements HttpDataSource {
    private final HttpDataSource source;

    public q_2(String userAgent, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects,
            HttpDataSource.RequestProperties defaultRequestProperties, boolean keepPostFor302Redirects) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(connectTimeoutMs)
                .setReadTimeoutMs(readTimeoutMs)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
                .setKeepPostFor302Redirects(keepPostFor302Redirects);
        // The properties are copied once here, so changes made later to the shared
        // RequestProperties (such as c0.n's l) never reach this source; the real
        // DefaultHttpDataSource keeps the object itself and takes its snapshot each time it opens
        // a connection.
        if (defaultRequestProperties != null) {
            factory.setDefaultRequestProperties(defaultRequestProperties.getSnapshot());
        }
        this.source = factory.createDataSource();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        return source.open(dataSpec);
    }

    @Override
    public void close() throws HttpDataSourceException {
        source.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        return source.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return source.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return source.getResponseHeaders();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        source.addTransferListener(transferListener);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        source.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        source.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        source.clearAllRequestProperties();
    }

    @Override
    public int getResponseCode() {
        return source.getResponseCode();
    }
}
