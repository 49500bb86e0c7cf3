/*
 * Resolves the theme's action bar size attribute to a pixel height using the context's display
 * metrics, and returns 0 when the theme does not resolve it.
 */
package app.map.util;

import android.content.Context;
import android.util.TypedValue;

public class ActionBarUtils {

    public static int getActionBarHeight(Context context) {

        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }
}
