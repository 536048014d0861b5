/*
 * Looks up a movie on whatever thread calls run, then hands the result to the detail activity on
 * its UI thread. It builds a DeviceApi for the server URL and calls matchMovie with the user name,
 * query and stream id. The channel item travels alongside, untouched, into a PostedTask of kind
 * 14.
 */
package app.ui2;

import android.app.Activity;

import kotlin.Result.Failure;
import app.remote.DeviceApi;
import com.evvirix.tv.MovieDetailActivity;

public final class MovieLoadTask implements Runnable {
    public final MovieDetailActivity activity;
    public final String serverUrl;
    public final String userName;
    public final MovieQuery query;
    public final String streamId;
    public final Channel item;

    public MovieLoadTask(MovieDetailActivity activity, String serverUrl, String userName, MovieQuery query, String streamId, Channel item) {
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.query = query;
        this.streamId = streamId;
        this.item = item;
    }

    @Override
    public final void run() {
        String serverUrl = this.serverUrl;
        String userName = this.userName;
        MovieQuery query = this.query;
        String streamId = this.streamId;
        Object matchMovie;
        try {
            matchMovie = new DeviceApi(serverUrl, null, 1).matchMovie(userName, query, streamId);
        } catch (Throwable error) {
            Failure failure = new Failure(error);
            matchMovie = failure;
        }
        // Any Throwable, whether from building the client or from the call itself, is collapsed
        // into EmptyResult.unavailable, so the posted task never receives an exception and cannot
        // tell error kinds apart.
        EmptyResult unitInstance2 = EmptyResult.unavailable;
        boolean failed = matchMovie instanceof Failure;
        Object matchMovie2 = failed ? unitInstance2 : matchMovie;
        Channel item = this.item;
        Activity activity = this.activity;
        activity.runOnUiThread(new app.tasks.PostedTask(matchMovie2, item, activity, 14));
    }
}
