package app.ui2;

import android.view.View;

/** A click listener that does nothing. */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
