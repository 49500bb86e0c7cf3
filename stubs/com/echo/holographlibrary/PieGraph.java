// Stand-in for the HoloGraphLibrary pie chart view (com.echo.holographlibrary), which no registry
// serves. Written from this app's callers, not from the library's code. The callers use the short
// names a() (remove all slices) and a(PieSlice) (add a slice) as well as addSlice.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring (or full pie) chart: each slice takes a share of the circle proportional to its value,
 * drawn clockwise from the top in the order the slices were added. Slices with a value of zero or
 * less are not drawn.
 */
public class PieGraph extends View {

    /** Largest inner circle ratio: the inner radius equals the outer radius. */
    private static final int MAX_RATIO = 255;

    private final List<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private int innerCircleRatio;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Size of the hole in the middle, from 0 (a full pie) to 255 (no ring left): the inner radius
     * is the outer radius times ratio / 255. Values outside that range are clamped.
     */
    public void setInnerCircleRatio(int ratio) {
        innerCircleRatio = Math.max(0, Math.min(MAX_RATIO, ratio));
        invalidate();
    }

    /** Removes every slice. */
    public void a() {
        slices.clear();
        invalidate();
    }

    /** Same as {@link #addSlice(PieSlice)}. */
    public void a(PieSlice slice) {
        addSlice(slice);
    }

    public void addSlice(PieSlice slice) {
        if (slice != null) {
            slices.add(slice);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0f;
        for (PieSlice slice : slices) {
            if (slice.value() > 0f) {
                total += slice.value();
            }
        }
        if (total <= 0f) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float innerRadius = radius * innerCircleRatio / MAX_RATIO;
        outer.set(cx - radius, cy - radius, cx + radius, cy + radius);
        inner.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);

        float start = -90f;
        for (PieSlice slice : slices) {
            if (slice.value() <= 0f) {
                continue;
            }
            float sweep = 360f * slice.value() / total;
            paint.setColor(slice.color());
            path.reset();
            if (sweep >= 360f) {
                path.addCircle(cx, cy, radius, Path.Direction.CW);
                if (innerRadius > 0f) {
                    path.addCircle(cx, cy, innerRadius, Path.Direction.CCW);
                }
            } else {
                path.arcTo(outer, start, sweep, true);
                if (innerRadius > 0f) {
                    path.arcTo(inner, start + sweep, -sweep, false);
                } else {
                    path.lineTo(cx, cy);
                }
                path.close();
            }
            canvas.drawPath(path, paint);
            start += sweep;
        }
    }
}
