/*
 * Click listener that carries a fixed index, so one callback can serve many views and tell them
 * apart by position.
 */
package app.listeners;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener{

    final IndexedClickCallback listener;
    final int index;

    public IndexedClickListener(IndexedClickCallback listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // listener must be non-null, because it is dereferenced on every click.
        listener.onIndexedClick(index, view);
    }

    public interface IndexedClickCallback {
        void onIndexedClick(int index, View view);
    }
}
