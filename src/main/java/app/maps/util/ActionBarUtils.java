/*
 * Reads the theme's action bar height and returns it in pixels.
 */
package app.maps.util;

import android.content.Context;
import android.util.TypedValue;

public class ActionBarUtils {

    /**
     *
     * Obtiene el alto del actionBar canónico.
     *
     */
    public static int getActionBarSize(Context context) {

        final TypedValue styledAttributes = new TypedValue();

        // Passing true follows references to the final value, which complexToDimensionPixelSize
        // turns into pixels with the display metrics; a theme without the attribute yields 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, styledAttributes, true))
            return TypedValue.complexToDimensionPixelSize(styledAttributes.data, context.getResources().getDisplayMetrics());

        else
            return 0;

    }
}
