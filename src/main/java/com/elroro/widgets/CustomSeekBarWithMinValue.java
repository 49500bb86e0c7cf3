package com.elroro.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The amount slider of the app's simulators. No caller sets a minimum, so the slider runs from 0
 * and its actual maximum is the SeekBar's maximum.
 */
public class CustomSeekBarWithMinValue extends AppCompatSeekBar {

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
}
