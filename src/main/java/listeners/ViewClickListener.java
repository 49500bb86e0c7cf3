/*
 * Forwards each click on a view to a callback together with the position fixed at construction,
 * letting one handler serve many views.
 */
package listeners;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {

    final ViewClickCallback handler;
    final int position;

    public ViewClickListener(ViewClickCallback handler,
                           int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        handler.onViewClicked(position, view);
    }

    public interface ViewClickCallback {
        void onViewClicked(int position, View v);
    }
}
