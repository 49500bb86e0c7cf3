/*
 * Custom view that draws a vertical bar chart, with bars scaled against the largest value, a grey
 * midline and dark left and bottom axes. layoutBars runs on each layout, turns values into bar
 * paths and stores each bar's bounds. onDraw paints those paths. When touch is enabled, a tap is
 * matched against the stored bounds to darken the chosen bar. Bars that are added or cleared are
 * not laid out until the next layout pass or an explicit layoutBars call.
 */
package es.allatro.activamovil.view.screen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.log.DebugLog;

public class SimpleBarChartView extends View {

    private ArrayList<Bar> bars = new ArrayList<>();

    private boolean touchEnabled = false;

    public SimpleBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SimpleBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutBars();
    }

    private static Paint createPaint(int color, Resources resources) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        return fillPaint;
    }

    public void setItemSelected(int index) {
    }

    public void resetState() {
    }

    public void layoutBars() {
        // Chart height is the view height rounded down to a multiple of 10, e.g. 437 becomes 430;
        // onDraw uses the same value so the axes and bars line up.
        int altoCanvas = (int) (getHeight() /10 ) * 10;

        int barCount = bars.size();

        double valorMaximo = 0;

        //calculo el valor máximo de todos los valores almacenados en bars y reseteo los path de las barras
        for (Bar bar : bars)
        {
            bar.path.reset( );       // Se resetea el path
            bar.resetBounds( );      // Se resetean los contenedores bounds
            valorMaximo = Math.max(valorMaximo, bar.value);
        }

        // An empty list, or one with no positive value, leaves every bar without a path or bounds;
        // returning here also avoids dividing by a zero maximum below.
        if (valorMaximo == 0) {
            this.invalidate();
            return;
        }

        // The width is split into barCount*2+1 equal slots, with bars in odd slots and gaps in
        // even ones. For example, 3 bars in 700 px give slots of 100, with bars starting at 100,
        // 300 and 500.
        int anchoBarra = getWidth() / (barCount * 2 + 1);

        int ordenBarra = 1;

        for (Bar bar : bars) {
            // A bar with a zero or negative value gets no path but still takes its slot, because
            // ordenBarra advances for every bar.
            if (bar.value > 0) {
                int xImagen = ((ordenBarra) * 2 - 1) * anchoBarra;

                double porcentajeAltura = bar.value / valorMaximo;

                // Height is proportional to the maximum: a value of 50 against a maximum of 200 in
                // a 430 px chart gives 107 px, so the top sits at y 323.
                int valorAltura = (int) (altoCanvas * porcentajeAltura);

                DebugLog.debug("Sobre el valor [" + bar.value + "] obtenemos un % de alto del [" + porcentajeAltura + "] con el que obtenemos una altura en px de [" + valorAltura + "]");

                int yImagen = altoCanvas - valorAltura; // coordenada Y superior de la barra

                bar.path.moveTo(xImagen, yImagen);
                bar.path.lineTo(xImagen, altoCanvas);
                bar.path.lineTo(xImagen + anchoBarra, altoCanvas);
                bar.path.lineTo(xImagen + anchoBarra, yImagen);
                bar.path.close();

                // Asignamos los parámetros al bounding helper
                bar.top = yImagen;
                bar.left = xImagen;
                bar.width = anchoBarra;
                // Height runs from the top down to the baseline. containsPoint tests these bounds
                // on touch, while bars skipped above keep the zero bounds set by resetBounds.
                bar.height = altoCanvas - bar.top;
            }
            ordenBarra++;
        }

        this.invalidate();
    }

    public void addBar(double value, int color) {
        bars.add(new Bar(value, color));
    }

    public void clearBars() {
        bars.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int altoCanvas = (int) (getHeight() /10 ) * 10;

        Paint mitadBarraPaint = new Paint();
        mitadBarraPaint.setColor(Color.parseColor("#ababab"));
        mitadBarraPaint.setStrokeWidth(2);
        mitadBarraPaint.setStyle(Paint.Style.STROKE);
        // The guide line sits at half the chart height and is drawn before the bars, so the bars
        // cover it.
        canvas.drawLine(1, (altoCanvas/2), getWidth(), (altoCanvas/2), mitadBarraPaint);

        for (Bar bar : bars) {
            canvas.drawPath(bar.path, bar.paint);
        }

        //Dibuja la línea horizontal que enmarca el gráfico de barras
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#686868"));
        rectPaint.setStrokeWidth(2);
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The baseline at the bottom of the chart and the vertical axis at x 1 are drawn last, so
        // they stay on top.
        canvas.drawLine(1, altoCanvas, getWidth(), altoCanvas, rectPaint);
        canvas.drawLine(1, 0, 1, altoCanvas, rectPaint);
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness and saturation are both divided by 1.5, e.g. a value of 0.9 becomes 0.6.
        hsv[2] = (float) (hsv[2] / 1.5);
        hsv[1] = (float) (hsv[1] / 1.5);

        return Color.HSVToColor(hsv);
    }

    public void setEnableTouch( boolean bShouldTouch ){

        touchEnabled = bShouldTouch;
    }

    private void clearSelection() {
        for (Bar bar : bars) {
            bar.setSelected(false);
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // With touch enabled, only ACTION_DOWN is examined. The first bar in list order whose
        // bounds hold the point becomes the only selected bar, and the event is consumed. A miss
        // or any other action returns false. With touch disabled the default View handling
        // applies.
        if (touchEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                DebugLog.debug("Action_UP");
                DebugLog.debug("Touch in coordinates: [" + event.getX() + "," + event.getY() + "]");

                int content = 0;
                for (Bar bar : bars) {
                    if (bar.containsPoint(event.getX(), event.getY())) {
                        DebugLog.debug("La barra con el indice " + content + " Está seleccionada");
                        clearSelection();
                        bar.setSelected(true);
                        this.invalidate();
                        return true;
                    }

                    content += 1;
                }
            } else {
                DebugLog.debug("Se ha producido otro tipo de evento táctil");
            }

            return false;
        }

        return super.onTouchEvent(event);
    }

    public class Bar {

        public double value;
        public int color;
        public Paint paint;
        public boolean selected = false;
        public int left = 0; // Componentes x,y del punto superior izquierdo.
        public int top = 0;
        public int width = 0; // Dimensiones del path.
        public int height = 0;

        public Path path = new Path();

        public Bar(double value, int color) {
            this.value = value;
            this.color = color;

            paint = SimpleBarChartView.createPaint(color, getResources());
        }

        public void setSelected(boolean selected) {
            this.selected = selected;

            // A new paint replaces the old one and is darkened while selected; the view must be
            // invalidated for the change to show.
            this.paint = createPaint(selected ? darkenColor(this.color) : this.color, SimpleBarChartView.this.getResources());
        }

        public void resetBounds( ){
            left = top = width = height = 0;
        }

        //comprueba si el punto se encuentra dentro de los límites de la barra
        public boolean containsPoint(float x, float y) {
            DebugLog.debug("Checking if coordinate X: " + x + " is into [" + left + "," + (left + width) + "]");
            // Both edges are inclusive, so a bar left with zero bounds matches only the point
            // (0,0).
            boolean ret = x >= left && x <= left + width;
            if (ret) {
                DebugLog.debug("Checking if coordinate Y: " + y + " is into [" + top + "," + (top + height) + "]");
                ret = y >= top && y <= top + height;
            }

            return ret;
        }
    }
}
