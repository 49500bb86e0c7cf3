/*
 * RelativeLayout that passes each size change to one optional listener after the superclass has
 * handled it. The listener sits in a single field set through setmListener. A new listener
 * replaces the old one, and null stops notifications.
 */
package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ToxoObservableRelativeLayout extends RelativeLayout {

    public interface SizeChangedListener {
        /**
         * The arguments keep the order new width, new height, old width, old height.
         */
        void onSizeChanged2(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }

    private SizeChangedListener mListener;

    public ToxoObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToxoObservableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // With no listener set, the change goes only through the superclass handling.
        if (mListener != null)
            mListener.onSizeChanged2(xNew, yNew, xOld, yOld);
    }

    public SizeChangedListener getmListener() {
        return mListener;
    }

    public void setmListener(SizeChangedListener mListener) {
        this.mListener = mListener;
    }
}
