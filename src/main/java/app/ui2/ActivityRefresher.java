/*
 * Redraws parts of MainActivity after a state change. When the playback overlay exists, it
 * rebuilds the overlay's QR image from its content provider and relabels it with the active token.
 * It then either rebuilds the whole screen in the empty state or re-renders the preview on the
 * settings account tab.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.PanelState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.evvirix.tv.MainActivity;

public final class ActivityRefresher {
    public final MainActivity activity;

    public ActivityRefresher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the image, the token label and the visible screen.
     */
    public final void refresh() {
        MainActivity mainActivity = this.activity;

        PanelState vRef;
        ImageView iv;

        // Refresh the bitmap and the masked token label
        if (mainActivity.getPlayback().overlayState != null) {
            vRef = mainActivity.getPlayback().overlayState;
            if (vRef != null) {
                iv = (ImageView) vRef.imageView;
                // The provider is invoked on each refresh, so the QR code always encodes its
                // current string.
                String urlStr = (String) ((Function0) vRef.contentProvider).invoke();
                Bitmap bitmap = UiUtils.createQrBitmap(vRef.source, urlStr);
                iv.setImageBitmap(bitmap);

                TextView tv = (TextView) vRef.labelView;
                if (tv != null) {
                    Function1 formatter = (Function1) vRef.labelFormatter;
                    String token = TokenRefresher.activeToken();
                    // With no active token, the formatter receives a fixed placeholder instead of
                    // null.
                    tv.setText((CharSequence) formatter.invoke(token == null ? "\u2022\u2022\u2022\u2022\u2022\u2022" : token));
                }
            }
        }

        // Re-render screen if in empty state
        if (mainActivity.isEmptyState()) {
            // Returns early, so the settings preview below is skipped whenever the empty state is
            // shown.
            mainActivity.renderScreen();
            mainActivity.buildNavColumn();
            return;
        }

        // Refresh settings tab preview
        if (mainActivity.currentScreen == NavSection.SETTINGS &&
            mainActivity.currentTab == SettingsSection.ACCOUNT) {
            mainActivity.renderPreview();
        }
    }
}
