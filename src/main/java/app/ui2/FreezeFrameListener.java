/*
 * Callback for a PixelCopy into a bitmap. When the copy succeeded and the player activity is not
 * finishing, it shows the bitmap in the activity's freezeFrame view and makes the view visible;
 * any other outcome leaves the view untouched.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import com.evvirix.tv.PlayerActivity;

public final class FreezeFrameListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final PlayerActivity activity;
    public final Bitmap frame;

    public FreezeFrameListener(PlayerActivity activity, Bitmap frame) {
        this.activity = activity;
        this.frame = frame;
    }

	@Override
	public final void onPixelCopyFinished(int result) {
		Bitmap frame2 = this.frame;
		PlayerActivity playerActivity = this.activity;
		if (result == PixelCopy.SUCCESS && !playerActivity.isFinishing()) {
			ImageView imageView = playerActivity.freezeFrame;
			ImageView imageView2 = null;
			// freezeFrame must be assigned before the copy completes, or this callback throws an
			// uninitialized-property exception.
			if (imageView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("freezeFrame");
				throw null;
			}
			imageView.setImageBitmap(frame2);
			ImageView imageView3 = playerActivity.freezeFrame;
			if (imageView3 != null) {
				imageView2 = imageView3;
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("freezeFrame");
				throw null;
			}
			imageView2.setVisibility(View.VISIBLE);
		}
	}
}
