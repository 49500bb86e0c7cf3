package callback;

import android.view.View;

/**
 * The click listener the generated bindings attach to their views: it hands the click to the
 * binding with the id the binding gave it, so one binding tells its clickable views apart.
 */
public final class ClickListeners implements View.OnClickListener {

    private final ClickHandler handler;
    private final int sourceId;

    public ClickListeners(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }
}
