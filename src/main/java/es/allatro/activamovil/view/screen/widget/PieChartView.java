/*
 * Custom view that draws a ring chart from a list of weighted, coloured slices. Callers add slices
 * and set the origin angle. rebuildPaths, normally run through onLayout, turns the values into
 * angles and builds one ring-segment path per slice inside a square fitted to the view. onDraw
 * only paints those prebuilt paths. Selecting a slice flags it and requests a new layout, so a
 * thin band outside the ring is built for it on the next rebuild.
 */
package es.allatro.activamovil.view.screen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.log.DebugLog;

public class PieChartView extends View {

    private ArrayList<Slice> slices = new ArrayList<>();
    private Matrix matrix = new android.graphics.Matrix();
    /**
     * This shared grey stroke paint is one density pixel wide and is used for the separators and
     * the outline of the outer oval.
     */
    private Paint paint = new Paint();
    private Path ringPath = new Path();
    private Path guidePath = new Path();
    private Path backgroundPath = new Path();

    private boolean showSeparators = false;
    private int gapPx;
    private int originAngle;

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1*getResources().getDisplayMetrics().density);
        paint.setAntiAlias(true);

        // The separator paths use this offset; it evaluates to 0 pixels at every density.
        gapPx = (int) (0 * getResources().getDisplayMetrics().density);

        setWillNotDraw(false);
    }

    private static Paint createPaint(int color, Resources resources) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        return fillPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This forces a square of the smaller measured side, e.g. 300 by 500 becomes 300 by 300.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    public void setOriginAngle(int angle) {
        originAngle = angle;
    }

    public void addSlice(double value, int color) {
        slices.add(new Slice(value, color));
    }

    public void clearSlices() {
        slices.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;

        matrix.reset();

        // The paths depend on the view size, so each layout pass rebuilds them.
        rebuildPaths();
    }

    public void rebuildPaths() {
        // The sum keeps fractional values, so slices below 1 still add to the total.
        double totalValue = 0;

        for (Slice slice : slices) {
            slice.fillPath.reset();
            slice.outerPath.reset();
            slice.guidePath.reset();
            slice.borderPath.reset();
            totalValue += slice.value;
        }

        ringPath.reset();
        guidePath.reset();
        backgroundPath.reset();

        // With no slices or a zero total nothing is built and the view is redrawn empty, which
        // also avoids dividing by a zero total below.
        if (totalValue == 0) {
            invalidate();
            return;
        }

        int width = Math.min(getWidth(), getHeight());
        int height = Math.min(getWidth(), getHeight());

        // These offsets center the square inside a non-square view; width 300 and height 400 give
        // dx 0 and dy 50.
        int dx = (width == getWidth()) ? 0 : (getWidth() - width) / 2;
        int dy = (width == getHeight()) ? 0 : (getHeight() - width) / 2;

        // All radii are scaled from a 200-unit design. A 400-pixel square gives a factor of 2, so
        // insets 40, 20, 15 and 10 become 80, 40, 30 and 20 pixels.
        double porcentaje = (width * 1.0) / 200;

        DebugLog.debug("@@@####@@@@ El porcentaje es [" + width + "]: " + porcentaje);

        int valor40 = (int) (40 * porcentaje);
        int valor20 = (int) (20 * porcentaje);
        int valor15 = (int) (15 * porcentaje);
        int valor10 = (int) (10 * porcentaje);

        // rect is the outer oval of the ring and rect2 the inner one. The two selection rectangles
        // sit at insets 10 and 15, so a selected slice gets a band outside the ring's outer edge.
        RectF rect = new RectF(valor20, valor20, width - valor20, height - valor20);
        RectF rect2 = new RectF(valor40, valor40, width - valor40, height - valor40);
        RectF rectSelected = new RectF(valor10, valor10, width - valor10, height - valor10);
        RectF rectSelected2 = new RectF(valor15, valor15, width - valor15, height - valor15);
        RectF outerRectOval = new RectF();
        RectF innerRectOval = new RectF();

        DebugLog.debug("@@@####@@@@ rect: [" + valor40 + "," + valor20 + "," + (width - valor20) + "," + (height - valor20) + "]");
        DebugLog.debug("@@@####@@@@ rect2: [" + valor40 + "," + valor40 + "," + (width - valor40) + "," + (height - valor40) + "]");
        DebugLog.debug("@@@####@@@@ rectSelected: [" + valor10 + "," + valor10 + "," + (width - valor10) + "," + (height - valor10) + "]");
        DebugLog.debug("@@@####@@@@ rectSelected2: [" + valor15 + "," + valor15 + "," + (width - valor15) + "," + (height - valor15) + "]");

        rect.offset(dx,dy);
        rect2.offset(dx,dy);
        rectSelected.offset(dx, dy);
        rectSelected2.offset(dx, dy);

        outerRectOval.set(rect);
        outerRectOval.offset(dx, dy);

        innerRectOval.set(rect2);
        innerRectOval.offset(dx, dy);

        ringPath.addOval(outerRectOval, Path.Direction.CW);
        ringPath.addOval(innerRectOval, Path.Direction.CW);

        guidePath.addOval(outerRectOval, Path.Direction.CW);

        backgroundPath.addOval(rect, Path.Direction.CW);

        float startAngle = originAngle;
        for (Slice slice : slices) {
            // The sweep is the slice's share of 360 degrees, e.g. values 1, 1 and 2 give 90, 90
            // and 180. A lone slice uses 359.5 because Path.arcTo treats the sweep mod 360, so a
            // full turn would collapse.
            double sweepAngle = (slices.size() > 1) ? (slice.value * 360.0 / (totalValue*1.0)) : 359.5;
            double endAngle = startAngle + sweepAngle;

            double sAngle = startAngle % 360;
            double eAngle = endAngle % 360;

            // These flags mark ends on the left half of the circle, where angles run clockwise
            // from the 3 o'clock position; only those separators get the leftward gapPx segment.
            boolean sGuide = sAngle > 90 && sAngle < 270;
            boolean eGuide = eAngle > 90 && eAngle < 270;

            // The outer arc runs clockwise and the inner arc runs back counter-clockwise, so the
            // closed path outlines the ring segment between the two ovals.
            slice.fillPath.moveTo(rect.centerX(), rect.centerY());
            slice.fillPath.arcTo(rect, startAngle, (float) sweepAngle);
            slice.fillPath.arcTo(rect2, (float) endAngle, (float) -sweepAngle);
            slice.fillPath.close();

            // The border path is built only while the slice is selected, which is why each
            // selection change must be followed by a rebuild.
            if (slice.selected) {
                slice.borderPath.moveTo(rectSelected.centerX(), rectSelected.centerY());
                slice.borderPath.arcTo(rectSelected, startAngle, (float) sweepAngle);
                slice.borderPath.arcTo(rectSelected2, (float) endAngle, (float) -sweepAngle);
                slice.borderPath.close();
            }

            if (showSeparators) {
                slice.guidePath.moveTo(rect.centerX(), rect.centerY());
                slice.guidePath.arcTo(rect, startAngle, 0);
                if (sGuide)
                    slice.guidePath.rLineTo(-gapPx, 0);

                slice.guidePath.moveTo(rect.centerX(), rect.centerY());
                slice.guidePath.arcTo(rect, (float) endAngle, 0);
                if (eGuide)
                    slice.guidePath.rLineTo(-gapPx, 0);
            }

            slice.guidePath.close();

            // Each slice starts where the previous one ended, so seven equal slices close the ring.
            startAngle = (float) endAngle;
        }

        invalidate();
    }

    public void setItemSelected(int index)
    {
        // Only one slice is selected at a time; an index outside the list throws from
        // ArrayList.get.
        clearSelection();

        slices.get( index ).selected = true;

        DebugLog.debug( "Entramos en setItemSelected: " + index );

        invalidate( );
        // requestLayout leads to onLayout and rebuildPaths, which builds the border path for the
        // new selection; invalidate alone would redraw the old paths.
        requestLayout( );
    }

    private void clearSelection()  {
        for( Slice slice : slices ){
            slice.selected = false;
        }
    }

    public void resetSelection( )  {
        clearSelection( );

        invalidate( );
        requestLayout( );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Slice slice : slices) {
            // Painting is layered: first every slice's outer path, then each slice's fill,
            // separator and border, and last the grey outline of the outer oval on top.
            canvas.drawPath(slice.outerPath, slice.paint);
        }

        for (Slice slice : slices) {
            canvas.drawPath(slice.fillPath, slice.paint);
            if (showSeparators)
                canvas.drawPath(slice.guidePath, paint);
            canvas.drawPath(slice.borderPath, slice.paint);
        }

        canvas.drawPath(backgroundPath, paint);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if( event.getActionMasked( ) == MotionEvent.ACTION_UP )
        {
            DebugLog.debug("Action_UP");
         }

        return super.onTouchEvent( event );
    }

    /**
     * This is an inner class, so each slice builds its fill paint through the enclosing view.
     * rebuildPaths rewrites the four paths and onDraw reads them.
     */
    public class Slice {
        public double value;
        public int color;
        public Paint paint;
        public boolean selected = false;

        public Path fillPath = new Path();
        public Path outerPath = new Path();
        public Path guidePath = new Path();
        public Path borderPath = new Path();

        public Slice(double value, int color) {
            this.value = value;
            this.color = color;

            paint = PieChartView.createPaint(color, getResources());
        }
    }
}
