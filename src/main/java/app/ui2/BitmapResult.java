/*
 * Pairs a bitmap with a flag telling whether it came from cache.
 */
package app.ui2;

import android.graphics.Bitmap;

public class BitmapResult {
    public final Bitmap bitmap;
    public final boolean cached;
    public BitmapResult(Bitmap bitmap, boolean cached) { this.bitmap = bitmap; this.cached = cached; }
}
