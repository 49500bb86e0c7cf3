/*
 * Binds a fixed item position to a click listener so one callback can serve many views.
 */
package app.ui.click;

import android.view.View;

/**
 * Click listener to identify the item position.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    final ItemClickListener callback;
    /**
     * Set once at construction, so the position is not updated if the item later moves.
     */
    final int position;

    public ButtonClickListener(ItemClickListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
