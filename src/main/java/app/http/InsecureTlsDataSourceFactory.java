package app.http;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import app.ui2.RequestTrackingDataSource;

/**
 * HTTP data sources for playback while insecure TLS is on: each DefaultHttpDataSource is wrapped
 * in a RequestTrackingDataSource, so the hosts it requests (and is redirected to) are trusted by
 * InsecureTls and the TLS bypass is raised while it opens.
 */
public final class InsecureTlsDataSourceFactory implements DataSource.Factory {
    public final DefaultHttpDataSource.Factory upstream;

    public InsecureTlsDataSourceFactory(DefaultHttpDataSource.Factory upstream) {
        this.upstream = upstream;
    }

    @Override
    public DataSource createDataSource() {
        return new RequestTrackingDataSource(upstream.createDataSource());
    }
}
