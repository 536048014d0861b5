/*
 * Sets an oval outline that fills the view's current width and height, and shadows and clipping
 * follow that outline.
 */
package app.ui2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Gives any view an oval outline. */
public final class OvalOutlineProvider extends ViewOutlineProvider {
  @Override
  public void getOutline(View view, Outline outline) {
    outline.setOval(0, 0, view.getWidth(), view.getHeight());
  }
}
