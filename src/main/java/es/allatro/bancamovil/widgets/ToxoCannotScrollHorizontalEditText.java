/*
 * EditText that reports it can never scroll horizontally to any caller that asks through
 * canScrollHorizontally.
 */
package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ToxoCannotScrollHorizontalEditText extends EditText {
    public ToxoCannotScrollHorizontalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToxoCannotScrollHorizontalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // False for every direction value, negative or positive.
        return false;
    }
}
