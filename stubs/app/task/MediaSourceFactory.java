// Alias of media3's DefaultDataSource.Factory (short name app.task.MediaSourceFactory; the real class is final):
// data sources for file, asset, content and data URIs, and the given HTTP factory for everything else.
package app.task;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;

public final class MediaSourceFactory implements DataSource.Factory {
    public final DefaultDataSource.Factory factory;

    public MediaSourceFactory(Context context, DataSource.Factory httpFactory) {
        this.factory = new DefaultDataSource.Factory(context, httpFactory);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
