package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    public GestureTouchListener(GestureDetector detector) { this.detector = detector; }
    /**
     * Returns the detector's result, so a touch counts as consumed only when the detector handled
     * it.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        ArrayList seekStepsMs = PlayerActivity.seekStepsMs;
        return this.detector.onTouchEvent(event);
    }
}
