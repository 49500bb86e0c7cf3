// Stand-in for the NumberPicker backport (net.simonvt.numberpicker), which no registry serves.
// Written from this app's callers, not from the library's code.
package net.simonvt.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Picks an integer between a minimum and a maximum, optionally shown through displayed values
 * (value - min indexes the array). The current value sits in an EditText child; the previous and
 * next values are painted above and below it with {@code mSelectorWheelPaint} (the app recolours
 * that paint by reflection). Dragging vertically moves through the values, and tapping the upper
 * or lower band steps one value. Only changes made by the user reach the listener.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final EditText mInputText;
    private final Paint mSelectorWheelPaint;
    private final int mBandHeight;
    private final int mTouchSlop;

    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private String[] mDisplayedValues;
    private OnValueChangeListener mOnValueChangeListener;

    private float mDownY;
    private float mLastStepY;
    private boolean mDragging;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);

        mInputText = new EditText(context);
        mInputText.setGravity(Gravity.CENTER);
        mInputText.setInputType(InputType.TYPE_NULL);
        mInputText.setFocusable(false);
        mInputText.setCursorVisible(false);
        mInputText.setBackground(null);
        addView(mInputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSelectorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectorWheelPaint.setTextAlign(Paint.Align.CENTER);
        mSelectorWheelPaint.setTextSize(mInputText.getTextSize());
        mSelectorWheelPaint.setColor(mInputText.getCurrentTextColor());
        mSelectorWheelPaint.setAlpha(160);

        mBandHeight = Math.max(1, Math.round(mInputText.getTextSize() * 2f));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setPadding(getPaddingLeft(), getPaddingTop() + mBandHeight, getPaddingRight(), getPaddingBottom() + mBandHeight);
        updateText();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        setValueInternal(mValue, false);
        updateText();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        setValueInternal(mValue, false);
        updateText();
    }

    /** Sets the value, clamped to [min, max]. The listener is not told. */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Texts shown instead of the numbers: value v shows {@code displayedValues[v - min]}. A value
     * with no text in the array shows its number. Null goes back to numbers.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues == null ? null : displayedValues.clone();
        updateText();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mInputText != null) {
            mInputText.setEnabled(enabled);
        }
    }

    private void setValueInternal(int value, boolean notify) {
        int clamped = Math.max(mMinValue, Math.min(mMaxValue, value));
        int old = mValue;
        mValue = clamped;
        updateText();
        if (notify && old != clamped && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, old, clamped);
        }
    }

    private String textFor(int value) {
        int index = value - mMinValue;
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    private void updateText() {
        mInputText.setText(textFor(mValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = mSelectorWheelPaint.getFontMetrics();
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        float topBandCenter = getPaddingTop() - mBandHeight / 2f;
        float bottomBandCenter = getHeight() - getPaddingBottom() + mBandHeight / 2f;
        if (mValue > mMinValue) {
            canvas.drawText(textFor(mValue - 1), cx, topBandCenter + baselineOffset, mSelectorWheelPaint);
        }
        if (mValue < mMaxValue) {
            canvas.drawText(textFor(mValue + 1), cx, bottomBandCenter + baselineOffset, mSelectorWheelPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The EditText only shows the value; every touch is handled here.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastStepY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastStepY = y;
                }
                if (mDragging) {
                    // Dragging down brings the previous values into the middle.
                    int steps = (int) ((y - mLastStepY) / mBandHeight);
                    if (steps != 0) {
                        mLastStepY += steps * mBandHeight;
                        setValueInternal(mValue - steps, true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    float y = event.getY();
                    if (y < getPaddingTop()) {
                        setValueInternal(mValue - 1, true);
                    } else if (y > getHeight() - getPaddingBottom()) {
                        setValueInternal(mValue + 1, true);
                    }
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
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
