package net.pelbeza.bankenrollment.Utils.Widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the medium weight of the app's sans-serif face. */
public class TextViewRobotoMedium extends AppCompatTextView {
    public TextViewRobotoMedium(Context context) {
        this(context, null);
    }

    public TextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
