package sync;

import app.remote.DeviceApi;
import app.tasks.DispatchTask;
import app.ui2.MovieMeta;

import com.evvirix.tv.MovieDetailActivity;

/**
 * Fetches a movie's full metadata by TMDB id (GET /movies/{id} of the activation API) on a worker
 * thread and hands it to the screen (DispatchTask kind 18). Its trailer URL becomes the one the
 * Trailer button opens. A failed or unconfigured lookup leaves the screen as it is.
 */
public final class MetadataSyncTask implements Runnable {
    public final MovieDetailActivity activity;
    public final String baseUrl;
    public final String deviceNr;
    public final int tmdbId;
    public final String deviceSecret;

    public MetadataSyncTask(MovieDetailActivity activity, String baseUrl, String deviceNr, int tmdbId, String deviceSecret) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.deviceNr = deviceNr;
        this.tmdbId = tmdbId;
        this.deviceSecret = deviceSecret;
    }

    @Override
    public final void run() {
        MovieMeta meta;
        try {
            meta = new DeviceApi(this.baseUrl, null, 1).fetchMovie(this.tmdbId, this.deviceNr, this.deviceSecret);
        } catch (Throwable ignored) {
            meta = null;
        }
        if (meta == null) {
            return;
        }
        MovieDetailActivity activity = this.activity;
        String trailerUrl = meta.trailerUrl;
        if (trailerUrl != null && !trailerUrl.trim().isEmpty()) {
            // Set before the post, so the UI thread sees it by the time the metadata shows.
            activity.sourceUrl = trailerUrl;
        }
        activity.runOnUiThread(new DispatchTask(activity, meta, 18));
    }
}
