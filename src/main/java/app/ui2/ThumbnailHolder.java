package app.ui2;

import android.widget.ImageView;

import app.functions.BooleanCallback;
import app.kotlin.Intrinsics;

/** Pairs an ImageView with a callback. */
public final class ThumbnailHolder {
    public final ImageView imageView;
    public final BooleanCallback loader;

    /**
     * Both the view and the callback are fixed after construction.
     */
    public ThumbnailHolder(ImageView imageView, BooleanCallback loader) {
        Intrinsics.e(imageView, "view");
        this.imageView = imageView;
        this.loader = loader;
    }
}
