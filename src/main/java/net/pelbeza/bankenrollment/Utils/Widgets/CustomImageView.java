/*
 * A plain AppCompatImageView subclass whose two constructors cover creation in code and inflation
 * from a layout.
 */
package net.pelbeza.bankenrollment.Utils.Widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view of the ID card photos. */
public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
