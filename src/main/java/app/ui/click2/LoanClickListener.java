/*
 * Adapts View.OnClickListener to ItemClickHandler: each click calls the handler with the clicked
 * view and the fixed position given at construction.
 */
package app.ui.click2;

import android.view.View;

public final class LoanClickListener implements View.OnClickListener {
    final ItemClickHandler handler;
    final int position;

    public LoanClickListener(ItemClickHandler aHandler, int position) {
        this.handler = aHandler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        handler.onItemClick(this.position, v);
    }

    public interface ItemClickHandler {
        void onItemClick(int position, View v);
    }
}
