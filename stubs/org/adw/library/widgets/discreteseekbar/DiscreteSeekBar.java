// Stand-in for the DiscreteSeekBar widget (org.adw.library.widgets.discreteseekbar), which no
// registry serves. Written from this app's callers, not from the library's code.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A seek bar over whole values from min to max (0 to 100 until set). While the user drags, a
 * bubble above the thumb shows the value through the indicator formatter. Every change of progress
 * reaches the listener, with fromUser telling whether a drag made it.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final int MAX_TICKS = 30;

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private String indicatorFormatter;
    private OnProgressChangeListener listener;
    private boolean dragging;

    private final float density;
    private final int accentColor;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        accentColor = resolveAccent(context);
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(2f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(accentColor);
        progressPaint.setStrokeWidth(4f * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12f * density);
        setMinimumHeight(Math.round(64f * density));
    }

    private static int resolveAccent(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, 0xFF009688);
        } finally {
            a.recycle();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        setProgressInternal(value, false);
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        setProgressInternal(progress, false);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        setProgressInternal(progress, false);
        invalidate();
    }

    /**
     * Text of the value bubble. A format string (with a % conversion) is given the value; any
     * other text is shown after the value.
     */
    public void setIndicatorFormatter(String formatter) {
        indicatorFormatter = formatter;
        invalidate();
    }

    private String indicatorText() {
        if (indicatorFormatter == null) {
            return String.valueOf(progress);
        }
        if (indicatorFormatter.indexOf('%') >= 0) {
            try {
                return String.format(Locale.getDefault(), indicatorFormatter, progress);
            } catch (IllegalFormatException e) {
                // shown as plain text below
            }
        }
        return progress + " " + indicatorFormatter;
    }

    private void setProgressInternal(int value, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = Math.max(getSuggestedMinimumHeight(), Math.round(64f * density))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + 12f * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12f * density;
    }

    private float trackY() {
        return getHeight() - getPaddingBottom() - 16f * density;
    }

    private float xFor(int value) {
        float fraction = max == min ? 0f : (value - min) / (float) (max - min);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float y = trackY();
        float thumbX = xFor(progress);
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, thumbX, y, progressPaint);
        if (max - min > 0 && max - min <= MAX_TICKS) {
            for (int v = min; v <= max; v++) {
                canvas.drawCircle(xFor(v), y, 1.5f * density, v <= progress ? progressPaint : trackPaint);
            }
        }
        canvas.drawCircle(thumbX, y, (dragging ? 8f : 6f) * density, progressPaint);
        // In this stub the value bubble is drawn inside the view's own bounds, above the track, so
        // the view's height limits it. The library instead shows its indicator in a floating popup
        // above the bar.
        if (dragging) {
            String text = indicatorText();
            float halfWidth = Math.max(14f * density, textPaint.measureText(text) / 2f + 8f * density);
            float bottom = y - 12f * density;
            bubble.set(thumbX - halfWidth, bottom - 28f * density, thumbX + halfWidth, bottom);
            canvas.drawRoundRect(bubble, 14f * density, 14f * density, progressPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, thumbX, bubble.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    private int valueAt(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left || max == min) {
            return min;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return min + Math.round(fraction * (max - min));
    }

    /**
     * Only touch moves the value in this stub. The library also steps the value with the left and
     * right directional keys.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressInternal(valueAt(event.getX()), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setProgressInternal(valueAt(event.getX()), true);
                    performClick();
                }
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
