package es.allatro.bancamovil.maps.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Lays out the office details inside the sliding panel: the list scrolls only while the panel is
 * expanded, so a drag on a collapsed or anchored panel moves the panel.
 */
public class InfoManager extends LinearLayoutManager {

    private final SlidingUpPanelLayout panel;

    public InfoManager(Context context, SlidingUpPanelLayout panel) {
        super(context);
        this.panel = panel;
    }

    @Override
    public boolean canScrollVertically() {
        return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED && super.canScrollVertically();
    }
}
