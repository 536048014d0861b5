/*
 * A Function1 callback that takes a Boolean: true shows the image and hides the text, false does
 * the reverse, so exactly one of the two views is visible, and it returns Unit.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VisibilityToggle implements Function1 {
    public final ImageView image;
    public final TextView text;

    public VisibilityToggle(ImageView image, TextView text) {
        this.image = image;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean isVisible = (Boolean) obj;
        if (isVisible) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
