/*
 * Reports a load failure on behalf of a MainActivity, in one of two ways chosen by mode. Mode 0
 * shows a long toast with the failure text. Any other mode turns the error into a readable message
 * and shows it in the activity's loading overlay with a click action attached. It does this only
 * while the activity is alive, not auto-refreshing and still showing its empty state.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringUtils;

import com.evvirix.tv.MainActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class LoadErrorReporter implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Throwable error;

    public LoadErrorReporter(MainActivity mainActivity, Throwable th, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.error = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String message;
        switch (this.mode) {
            case 0:
                Throwable th = this.error;
                String str = "Playlist failed: " + th.getMessage();
                Toast.makeText(this.activity, str, Toast.LENGTH_LONG).show();
                return;
            default:
                Throwable th2 = this.error;
                MainActivity mainActivity = this.activity;
                // Nothing is touched once the activity is finishing or destroyed, because its
                // views and overlay may already be gone.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                // When a background refresh is running or content is already on screen, the
                // overlay is only closed, so an error never covers loaded content.
                if (mainActivity.autoRefresh || !mainActivity.isEmptyState()) {
                    mainActivity.getCatalogStore().dismiss();
                    return;
                }
                LoadingOverlay overlay = mainActivity.getCatalogStore();
                // Known network exceptions map to fixed messages. A server error keeps its own
                // message when it has one, and any other failure uses its message unless that is
                // null or blank.
                if (th2 instanceof ApiException) {
                    String message2 = th2.getMessage();
                    message = message2 == null ? "The server refused the request." : message2;
                } else if (th2 instanceof UnknownHostException) {
                    message = "Can't find the server — check the internet connection.";
                } else if (th2 instanceof SocketTimeoutException) {
                    message = "The server took too long to answer.";
                } else if (th2 instanceof ConnectException) {
                    message = "Couldn't reach the server — check the internet connection.";
                } else {
                    String localizedMessage = th2.getMessage();
                    message = localizedMessage != null && !StringUtils.isBlank(localizedMessage) ? localizedMessage : "Couldn't reach the server.";
                }
                // The action is built before the overlay checks, so it goes unused when the
                // overlay was already dismissed or has no view.
                MainActivityAction onClick = new MainActivityAction(mainActivity, 14);
                overlay.getClass();
                if (overlay.dismissed || overlay.overlayView == null) {
                    return;
                }
                overlay.busy = true;
                overlay.callback = onClick;
                // An ApiException whose message is blank gets through the mapping above, and this
                // check gives it the generic text.
                if (StringUtils.isBlank(message)) {
                    message = "Couldn't reach the server.";
                }
                TextView textView = overlay.statusText;
                if (textView != null) {
                    textView.setText(message);
                    textView.setTextColor(-25709);
                }
                TextView textView2 = overlay.detailText;
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    // The FocusRequester is posted to the view's queue, so it runs after the view
                    // has been made visible.
                    textView2.post(new FocusRequester(textView2, 0));
                    return;
                }
                return;
        }
    }
}
