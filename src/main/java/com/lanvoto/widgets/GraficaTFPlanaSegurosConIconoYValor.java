/*
 * One chart row: an icon, a title, a ProgressBar used as the bar, and a label showing the row's
 * share of the total as a whole percent. The constructors store the amounts and call bindViews,
 * which inflates the layout and fills icon, title and label; onLayout then measures the width left
 * for the bar into barMaxWidth. The owner has to wait until that layout has happened and then call
 * layoutFullBar for the leading row or setBarPercent for the others.
 */
package com.lanvoto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lanvoto.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GraficaTFPlanaSegurosConIconoYValor extends ConstraintLayout {

    private ProgressBar escala;
    private TextView tvTitulo;
    private TextView tvImporte;
    private ImageView ivIcono;

    private ConstraintLayout rootView;

    /**
     * Floor for scaled bars, 44 dp in pixels, so a very small share still shows a visible bar.
     */
    private int minBarWidth;
    private DecimalFormat numberFormat;

    private double importe;
    private boolean leading;
    private double base;
    private double total;
    /**
     * Width in pixels left for the bar, recomputed on every layout pass; it is 0 until the first
     * onLayout.
     */
    private int barMaxWidth;

    /**
     * 20 dp in pixels; onLayout reserves three of these as spacing around the bar.
     */
    private int gapPx;
    int containerWidth;
    int titleWidth;
    int spacing;
    int importeWidth;

    public GraficaTFPlanaSegurosConIconoYValor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The XML constructors bind with an empty title, zero amount and icon id 0 while total is
        // still 0, so the label reads 0 %: 0 * 100 / 0 is NaN and Math.round(NaN) returns 0.
        bindViews(context, "", 0, "", 0);
    }

    public GraficaTFPlanaSegurosConIconoYValor(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context, "", 0, "", 0);
    }

    // Constructor for leading row
    public GraficaTFPlanaSegurosConIconoYValor(Context context, String title, double importe, String currency, boolean leading, int iconId, double total) {
        super(context);
        this.importe = importe;
        this.leading = leading;
        // total must be set before bindViews, which divides by it for the percentage label; base
        // is left at 0 in this constructor.
        this.total = total;
        bindViews(context, title, importe, currency, iconId);
    }

    // Constructor for row against base
    public GraficaTFPlanaSegurosConIconoYValor(Context context, String title, double importe, String currency, boolean leading, double base, int iconId, double total) {
        super(context);
        this.importe = importe;
        this.leading = leading;
        this.base = base;
        this.total = total;
        bindViews(context, title, importe, currency, iconId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        containerWidth = rootView.getMeasuredWidth();
        titleWidth = tvTitulo.getMeasuredWidth();
        spacing = gapPx * 3;
        importeWidth = tvImporte.getMeasuredWidth();

        // For example, a container of 1000 px, a title of 300 px, three gaps of 40 px and a label
        // of 100 px leave 480 px for the bar; the value can go negative when title and label are
        // wider than the container.
        barMaxWidth = (containerWidth - titleWidth - spacing - importeWidth);
    }

    private void bindViews(Context context, String title, double importe, String currency, int iconId){

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
        li.inflate(R.layout.graficatfplanaseguros_con_icono_y_valor, this);
        // root_view is the ConstraintLayout inside the inflated layout; its constraints are the
        // ones the ConstraintSet calls below clone and rewrite.
        this.setRootView(this.findViewById(R.id.root_view));

        this.setEscala( (ProgressBar) this.findViewById(R.id.escala));
        this.setTvTitulo( (TextView) this.findViewById(R.id.tv_titulo));
        this.setTvImporte( (TextView) this.findViewById(R.id.tv_valor));
        this.setIvIcono( (ImageView) this.findViewById(R.id.iv_icono));

        // Spanish number format
        Locale locale = new Locale("es", "ES");
        this.numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        // At a density of 2, 44 dp becomes 88 px and 20 dp becomes 40 px, since dpToPx adds 0.5
        // and truncates.
        this.minBarWidth = dpToPx(44);
        this.gapPx = dpToPx(20);

        this.tvTitulo.setText(title);
        // Rounded to the nearest whole percent of total: 30 of 70 is 42.86 and shows 43 %.
        int perc = (int) Math.round(importe * 100 / total);
        this.tvImporte.setText(perc + " %");
        this.ivIcono.setImageResource(iconId);

    }


    public void layoutFullBar() {
        // New params replace the bar's existing ones, with barMaxWidth as the width and the old
        // height kept; this happens before the constraint set is cloned, so the clone starts from
        // the new width and applyTo keeps it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(barMaxWidth, getEscala().getLayoutParams().height);
        getEscala().setLayoutParams(layoutParams);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.connect(R.id.escala, ConstraintSet.LEFT, R.id.tv_titulo, ConstraintSet.RIGHT, 0);
        // The 20 here is a raw pixel margin, unlike gapPx, which is converted from dp.
        constraintSet.connect(R.id.escala, ConstraintSet.RIGHT, R.id.tv_valor, ConstraintSet.LEFT, 20);
        constraintSet.applyTo(rootView);
    }

    public void setBarPercent(double base) {
        // perc is truncated, not rounded, and the width step uses integer math: importe 10, base
        // 40 and barMaxWidth 480 give perc 25 and a bar of 120 px, and any result below
        // minBarWidth is raised to it.
        int perc = (int) (importe * 100 / base);
        double bar = barMaxWidth * perc / 100;

        if (bar < minBarWidth) {
            bar = minBarWidth;
        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((int) bar, getEscala().getLayoutParams().height);
        getEscala().setLayoutParams(layoutParams);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.connect(R.id.escala, ConstraintSet.LEFT, R.id.tv_titulo, ConstraintSet.RIGHT, 0);
        // Here the label is attached to the bar's right end, so it follows a short bar instead of
        // sitting at the far edge as in layoutFullBar.
        constraintSet.connect(R.id.tv_valor, ConstraintSet.LEFT, R.id.escala, ConstraintSet.RIGHT, 20);
        constraintSet.applyTo(rootView);

    }

    public ProgressBar getEscala() {
        return escala;
    }

    private void setEscala(ProgressBar escala) {
        this.escala = escala;
    }

    public TextView getTvTitulo() {
        return tvTitulo;
    }

    public void setTvTitulo(TextView tvTitulo) {
        this.tvTitulo = tvTitulo;
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public void setRootView(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public TextView getTvImporte() {
        return tvImporte;
    }

    public void setTvImporte(TextView tvImporte) {
        this.tvImporte = tvImporte;
    }

    public ImageView getIvIcono() {
        return ivIcono;
    }

    public void setIvIcono(ImageView ivIcono) {
        this.ivIcono = ivIcono;
    }

    public int dpToPx(int dps){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values instead of
        // truncating.
        int  pixels = (int) (dps * scale + 0.5f);

        return pixels;
    }

}
