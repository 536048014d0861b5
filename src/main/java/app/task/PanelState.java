package app.task;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The licence panel that shows a refreshable QR code and short code (LicenseOverlay.overlayState):
 * the panel, its QR view, the bitmap size in px, the source of the QR text, the short-code view
 * (null when absent) and the formatter of the short-code line. ActivityRefresher redraws both
 * from it when the short code changes.
 */
public final class PanelState {
    public final FrameLayout overlay;
    public final ImageView imageView;
    public final int source;
    public final Function0 contentProvider;
    public final TextView labelView;
    public final Function1 labelFormatter;

    public PanelState(FrameLayout overlay, ImageView imageView, int source, Function0 contentProvider, TextView labelView, Function1 labelFormatter) {
        this.overlay = overlay;
        this.imageView = imageView;
        this.source = source;
        this.contentProvider = contentProvider;
        this.labelView = labelView;
        this.labelFormatter = labelFormatter;
    }
}
