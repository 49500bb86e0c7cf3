package com.elroro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ToxoCannotScrollHorizontallButton extends Button {
    public ToxoCannotScrollHorizontallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToxoCannotScrollHorizontallButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Always false, so a parent taking horizontal drags never defers to this button. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
