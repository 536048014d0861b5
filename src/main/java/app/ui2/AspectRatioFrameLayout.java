package app.ui2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width. Kind 1 is the portrait poster card of the channel grid
 * (2:3); any other kind is 16:9.
 */
public final class AspectRatioFrameLayout extends FrameLayout {
    public final int kind;

    public AspectRatioFrameLayout(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = this.kind == 1 ? width * 3 / 2 : width * 9 / 16;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
