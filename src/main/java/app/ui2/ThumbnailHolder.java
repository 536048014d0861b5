/*
 * Couples an ImageView with a Function1 as two final fields set once in the constructor, so both
 * travel together.
 */
package app.ui2;

import android.widget.ImageView;

import kotlin.jvm.functions.Function1;
import app.kotlin.Intrinsics;

/** Pairs an ImageView with a callback. */
public final class ThumbnailHolder {
    public final ImageView imageView;
    public final Function1 loader;

    public ThumbnailHolder(ImageView imageView, Function1 loader) {
        Intrinsics.e(imageView, "view");
        this.imageView = imageView;
        this.loader = loader;
    }
}
