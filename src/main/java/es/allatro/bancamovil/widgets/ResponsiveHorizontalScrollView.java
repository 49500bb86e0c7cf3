/*
 * A horizontal scroll view that calls an optional listener when scrolling ends: after a fling,
 * once movement drops under 2 px per scroll change or the position reaches an edge, and without a
 * fling, when the finger lifts.
 */
package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView que avisa a un listener cuando termina el desplazamiento.
 */
public class ResponsiveHorizontalScrollView extends HorizontalScrollView {

    private boolean flinging;
    private ScrollEndListener endScrollListener;

    public interface ScrollEndListener {
        public void onScrollEnd();
    }

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        // Set after super.fling so that the following onScrollChanged calls test for the end of
        // the fling.
        flinging = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (flinging) {
            int xMov = Math.abs(l - oldl);
            // For example, l = 120 and oldl = 119 gives xMov 1, so the fling counts as ended; l at
            // 0 or at or beyond the measured width also ends it.
            if (xMov < 2 || l >= getMeasuredWidth() || l == 0) {
                if (endScrollListener != null) {
                    endScrollListener.onScrollEnd();
                }
                flinging = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = super.onTouchEvent(ev);
        // super.onTouchEvent runs first and, on a fast lift, starts a fling that sets flinging, so
        // that lift is left to onScrollChanged and the listener is not called twice.
        if (!flinging) {
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                if (endScrollListener != null) {
                    endScrollListener.onScrollEnd();
                }
            }
        }
        return b;
    }

    public ScrollEndListener getOnEndScrollListener() {
        return endScrollListener;
    }

    public void setOnEndScrollListener(ScrollEndListener endScrollListener) {
        this.endScrollListener = endScrollListener;
    }
}
