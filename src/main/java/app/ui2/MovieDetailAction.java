/*
 * Callback bound to a MovieDetailActivity: mode 0 closes the screen, and any other mode opens the
 * trailer player for the activity's source URL or shows a toast when there is none to use.
 */
package app.ui2;

import android.content.Intent;
import android.widget.Toast;

import com.evvirix.tv.MovieDetailActivity;
import com.evvirix.tv.TrailerActivity;

public final class MovieDetailAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MovieDetailActivity activity;

    public MovieDetailAction(MovieDetailActivity movieDetailActivity, int mode) {
        this.mode = mode;
        this.activity = movieDetailActivity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MovieDetailActivity movieDetailActivity = this.activity;
        switch (mode) {
            case 0:
                movieDetailActivity.finish();
                break;
            default:
                String trailerUrl = movieDetailActivity.sourceUrl;
                // The trailer opens only for a non-null URL that also fails the x4.k_2.J check;
                // otherwise the toast path runs.
                if (trailerUrl != null && !x4.k_2.J(trailerUrl)) {
                    movieDetailActivity.startActivity(new Intent(movieDetailActivity, TrailerActivity.class).putExtra("com.evvirix.tv.TRAILER_URL", trailerUrl));
                    break;
                } else {
                    // A short toast only; the detail screen stays open.
                    Toast.makeText(movieDetailActivity, "No trailer available yet.", Toast.LENGTH_SHORT).show();
                    break;
                }
        }
        // Every mode returns Unit.INSTANCE.
        return unit;
    }
}
