/*
 * A ListView that, after a child gives up focus, takes focus back to itself, but only when an item
 * is selected and items can take focus.
 */
package es.allatro.activamovil.view.screen.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (getSelectedItemPosition() != -1) {
            if (getItemsCanFocus()) {
                requestFocus();
            }
        }
    }

}
