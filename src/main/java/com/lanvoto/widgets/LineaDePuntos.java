/*
 * Draws a vertical dotted line down the horizontal center of the view, from top to bottom.
 * initPaint, called by both constructors, builds a fill paint whose path effect stamps a circle
 * along any line it draws, taking radius, step and start offset from dimension resources; onDraw
 * only draws the line with that paint.
 */
package com.lanvoto.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanvoto.R;

public class LineaDePuntos extends View {
    private Paint paint;

    public LineaDePuntos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public LineaDePuntos(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        Resources recursos = this.getResources();

        paint = new Paint();
        paint.setColor(recursos.getColor(R.color.braroto_gray_light));
        paint.setStyle(Paint.Style.FILL);

        /* Circle stamped along the line to draw the dots */
        Path extraPath = new Path();
        // The circle is centered on the origin, so each stamp sits centered on the line at its
        // position.
        extraPath.addCircle(0.0f, 0.0f,
                this.getContext().getResources().getDimension(R.dimen.radio_linea_de_puntos), Path.Direction.CW);

        // The second argument is the distance between stamps and the third the offset of the first
        // stamp; ROTATE turns each stamp with the line, which leaves a circle unchanged.
        PathDashPathEffect pathEffect = new PathDashPathEffect(extraPath,
                this.getContext().getResources().getDimension(R.dimen.avance_linea_de_puntos),
                this.getContext().getResources().getDimension(R.dimen.inicio_linea_de_puntos),
                PathDashPathEffect.Style.ROTATE);
        paint.setPathEffect(pathEffect);

        // setLayerType exists from Honeycomb on, and the software layer makes this view render
        // without hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division picks the center column, so an odd width such as 9 puts the line at x
        // 4.
        canvas.drawLine(((int)this.getWidth()/2), 0, ((int)this.getWidth()/2), this.getHeight(), paint);
    }
}
