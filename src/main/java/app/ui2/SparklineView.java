/*
 * Draws a small line chart of a number series. The constructor cleans the series, pads it to at
 * least six points and scales it to 0..1. onSizeChanged turns those points into a smooth line path
 * and a closed fill area sized to the view, and onDraw paints the fill first and then the line.
 * The paths are built only in onSizeChanged, so nothing shows until the view has a non-zero size.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import kotlin.collections.ArraysKt;
import app.collections.CollectionUtils;
import kotlin.collections.CollectionsKt;
import app.kotlin.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Smoothed sparkline drawn over a vertical gradient fill. */
public final class SparklineView extends View {
    /**
     * Points in 0..1, where 0 maps to the bottom and 1 to the top of the drawing area; never fewer
     * than six.
     */
    public final List values;
    public final Path linePath;
    public final Path fillPath;
    public final Paint linePaint;
    public final Paint fillPaint;

    public SparklineView(Context context, ArrayList values) {
        super(context);
        List samples;
        Intrinsics.e(context, "context");
        ArrayList validSamples = new ArrayList();
        for (Object obj : values) {
            Number sample = (Number) obj;
            float v = sample.floatValue();
            // Drops NaN and infinities: NaN fails the comparison, and an infinite absolute value
            // exceeds Float.MAX_VALUE.
            if (Math.abs(v) <= Float.MAX_VALUE) {
                validSamples.add(obj);
            }
        }
        if (validSamples.isEmpty()) {
            // With no valid sample the line is flat at mid-height across six points.
            samples = ArraysKt.asList(new Float[]{Float.valueOf(0.5f), Float.valueOf(0.5f), Float.valueOf(0.5f), Float.valueOf(0.5f), Float.valueOf(0.5f), Float.valueOf(0.5f)});
        } else {
            samples = validSamples;
            if (samples.size() == 1) {
                // A single sample is doubled so the midpoint loop has a segment to split.
                samples = ArraysKt.asList(new Float[]{((Number) validSamples.get(0)).floatValue(), ((Number) validSamples.get(0)).floatValue()});
            }
            // Insert midpoints until there are enough points for a smooth curve
            while (samples.size() < 6) {
                // Each pass inserts the average between neighbours, turning n points into 2n-1: 2
                // becomes 3, then 5, then 9, while 4 becomes 7.
                ArrayList next = new ArrayList((samples.size() * 2) - 1);
                int lastIndex = samples.size() - 1;
                int i = 0;
                while (i < lastIndex) {
                    next.add(samples.get(i));
                    next.add(Float.valueOf((((Number) samples.get(i)).floatValue() + ((Number) samples.get(i + 1)).floatValue()) / 2.0f));
                    i++;
                }
                next.add(CollectionUtils.E0(samples));
                samples = next;
            }
            Iterator minIterator = samples.iterator();
            if (!minIterator.hasNext()) {
                throw new NoSuchElementException();
            }
            float lo = ((Number) minIterator.next()).floatValue();
            while (minIterator.hasNext()) {
                lo = Math.min(lo, ((Number) minIterator.next()).floatValue());
            }
            Iterator maxIterator = samples.iterator();
            if (!maxIterator.hasNext()) {
                throw new NoSuchElementException();
            }
            float hi = ((Number) maxIterator.next()).floatValue();
            while (maxIterator.hasNext()) {
                hi = Math.max(hi, ((Number) maxIterator.next()).floatValue());
            }
            float range = hi - lo;
            // Scale to 0..1; a flat series is drawn in the middle
            ArrayList normalized = new ArrayList(CollectionsKt.collectionSizeOrDefault(samples, 10));
            // A range under 1e-6 counts as flat, which also avoids dividing by almost zero;
            // otherwise values 2, 4 and 6 become 0, 0.5 and 1.
            if (range < 1.0E-6f) {
                for (Object obj : samples) {
                    normalized.add(Float.valueOf(0.5f));
                }
            } else {
                for (Object obj : samples) {
                    normalized.add(Float.valueOf((((Number) obj).floatValue() - lo) / range));
                }
            }
            samples = normalized;
        }
        this.values = samples;
        this.linePath = new Path();
        this.fillPath = new Path();

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(UiUtils.dp(context, 2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(-419430401);
        this.linePaint = linePaint;

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint = fillPaint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.e(canvas, "canvas");
        super.onDraw(canvas);
        canvas.drawPath(this.fillPath, this.fillPaint);
        canvas.drawPath(this.linePath, this.linePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height skips the rebuild and leaves any earlier paths in place.
        if (w == 0 || h == 0) {
            return;
        }
        // The stroke width serves as a top and bottom margin so the line is not clipped at the
        // extremes.
        float pad = this.linePaint.getStrokeWidth();
        float yBottom = h - pad;
        float yTop = pad;
        float span = yBottom - yTop;
        int n = this.values.size();
        float[] xs = new float[n];
        for (int j = 0; j < n; j++) {
            // Points spread evenly from x=0 to x=w; n is at least six, so n-1 is never zero.
            xs[j] = (float) j * (float) w / (n - 1);
        }
        float[] ys = new float[n];
        for (int k = 0; k < n; k++) {
            // Canvas y grows downwards, so a value of 1 lands at yTop and 0 at yBottom.
            ys[k] = yBottom - (((Number) this.values.get(k)).floatValue() * span);
        }
        Path path = this.linePath;
        path.reset();
        path.moveTo(xs[0], ys[0]);
        // Cubic segments with control points taken from the neighbouring points
        int j = 0;
        while (j < n - 1) {
            // At the ends the missing neighbour is replaced by the point itself; the division by 6
            // is the Catmull-Rom to Bézier conversion, so the curve passes through every point.
            int i0 = j > 0 ? j - 1 : j;
            int i2 = (j + 2 < n) ? j + 2 : j + 1;
            float denom = 6.0f;
            path.cubicTo(xs[j] + ((xs[j + 1] - xs[i0]) / denom), ys[j] + ((ys[j + 1] - ys[i0]) / denom), xs[j + 1] - ((xs[i2] - xs[j]) / denom), ys[j + 1] - ((ys[i2] - ys[j]) / denom), xs[j + 1], ys[j + 1]);
            j++;
        }
        Path fillPath = this.fillPath;
        // The fill reuses the line outline and closes it along the view's bottom edge through
        // (w,h) and (0,h).
        fillPath.set(path);
        fillPath.lineTo(w, h);
        fillPath.lineTo(0.0f, h);
        fillPath.close();
        // The gradient spans from the top margin to the bottom edge and is rebuilt on each size
        // change, since it depends on h.
        LinearGradient shader = new LinearGradient(0.0f, yTop, 0.0f, h, 1308622847, 16777215, Shader.TileMode.CLAMP);
        this.fillPaint.setShader(shader);
    }
}
