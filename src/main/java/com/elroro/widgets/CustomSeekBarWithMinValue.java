package com.elroro.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The amount slider of the app's simulators. Its progress runs from 0 to the SeekBar's maximum;
 * the actual value never goes under the minimum (0 until setMinimo is called).
 */
public class CustomSeekBarWithMinValue extends AppCompatSeekBar {

    private int minimo = 0;

    public CustomSeekBarWithMinValue(Context context) {
        super(context);
    }

    public CustomSeekBarWithMinValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBarWithMinValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getActualMax() {
        return getMax();
    }

    public int getMinimo() {
        return minimo;
    }

    public void setMinimo(int minimo) {
        this.minimo = minimo;
    }

    /** The progress, raised to the minimum when the thumb sits below it. */
    public int getActualProgress() {
        return Math.max(getProgress(), minimo);
    }
}
