package app.ui2;

import android.view.View;
import android.widget.TextView;

/** Writes a message into the error line of a PIN dialog and shows the line. */
public final class ErrorMessageBinder {
    public final TextView view;

    public ErrorMessageBinder(TextView view) {
        this.view = view;
    }

    public final void show(String message) {
        this.view.setText(message);
        this.view.setVisibility(View.VISIBLE);
    }
}
