/*
 * Forwards each touch event on a view to a GestureDetector.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    public GestureTouchListener(GestureDetector detector) { this.detector = detector; }
    @Override public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the view treats the touch as consumed only when
        // the detector used it.
        return this.detector.onTouchEvent(event);
    }
}
