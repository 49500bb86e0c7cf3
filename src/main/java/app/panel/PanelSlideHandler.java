/*
 * Turns sliding-up panel events into calls on the MapPanelCallbacks host, which shows or hides the
 * header, controls, label and back button, recolours the map and moves the map or the arrow. The
 * constructor reads the parent's top margin and the background image height and sets the anchor
 * point from them, so the views must already be laid out. The previous slide offset is kept
 * between events and sets the slide direction.
 */
package app.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.panel.callback.MapPanelCallbacks;
import es.caixagalicia.activamovil.R;

public class PanelSlideHandler implements SlidingUpPanelLayout.PanelSlideListener {

    private int topMargin;
    private int backgroundHeight;
    private int panelOffset;
    private int lastDirection;
    private float lastOffset;
    private RelativeLayout panelParent;
    private MapPanelCallbacks callback;
    private ImageView backgroundImage;
    private SlidingUpPanelLayout panelLayout;

    public PanelSlideHandler(MapPanelCallbacks callback, SlidingUpPanelLayout layout, int offset) {

        // The panel's parent must be a RelativeLayout with RelativeLayout params, or the casts
        // here and in readTopMargin throw.
        panelParent = (RelativeLayout) layout.getParent();
        this.callback = callback;
        this.panelLayout = layout;
        this.panelOffset = offset;

        readTopMargin();
        readBackgroundHeight();
        applyAnchorPoint();
    }

    //leer topMargin
    private void readTopMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelParent.getLayoutParams();
        topMargin = Math.abs(params.topMargin);
    }

    //leer altura de background y diseño
    private void readBackgroundHeight() {

        RelativeLayout mapFragmentLayout = (RelativeLayout) panelLayout.findViewById(R.id.mapFragmentRoot);
        backgroundImage = (ImageView) mapFragmentLayout.findViewById(R.id.background_image);

        // Reads 0 before layout, and the anchor formula then leaves the background out.
        backgroundHeight = backgroundImage.getHeight();
    }

    //asignando punto de anclado
    private void applyAnchorPoint() {

        float panelHeight = panelLayout.getHeight() - panelLayout.getPanelHeight();
        // The anchor is one minus the share of the slidable height left below the background and
        // margin, plus 0.05; e.g. 1000 minus a panel height of 200 gives 800, and background 300
        // with margin 100 gives 1 - 400/800 = 0.5, then 0.55.
        float anchor = 1.0f - ((panelHeight - backgroundHeight - topMargin) / panelHeight);
        anchor += 0.05f;

        panelLayout.setAnchorPoint(anchor);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // updateMapPosition and updateFadeState compare against the previous event's offset, so
        // lastOffset is stored only after all four steps.
        notifySlideDirection(slideOffset);
        updateToolbarState(panel, slideOffset);
        updateMapPosition(panel, slideOffset);
        updateFadeState(panel, slideOffset);

        setLastOffset(slideOffset);

    }

    /** The panel library reports each settled state here; each one is handed to its own method below. */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        switch (newState) {
            case COLLAPSED: onPanelCollapsed(panel); break;
            case EXPANDED: onPanelExpanded(panel); break;
            case ANCHORED: onPanelAnchored(panel); break;
            case HIDDEN: onPanelHidden(panel); break;
            default: break;
        }
    }

    public void onPanelCollapsed(View panel) {

        callback.collapseMap();
        callback.hideMapControls();
        callback.setMapTop(panel.getTop());
    }

    public void onPanelExpanded(View panel) {

        syncMapAnchor();
    }

    public void onPanelAnchored(View panel) {

        syncMapAnchor();

        callback.setMapColor(android.R.color.transparent);
        callback.showPanelLabel();
    }

    public void onPanelHidden(View panel) {

        callback.hideHeader();
        callback.hideStatusBar();
        callback.setMapColor(R.color.toxo_corporate);
        callback.showPanelLabel();
    }


    //proporciona PunnteAnclaje
    private float getAnchorPoint() {

        return panelLayout.getAnchorPoint();
    }

    private void setLastOffset(float lastOffset) {

        this.lastOffset = lastOffset;
    }

    //gestiona la direccion
    private int computeDirection(float slideOffset) {
        // Equal offsets give 0, so a repeated offset leaves the map untouched and fails the
        // downward test in updateFadeState.
        lastDirection = 0;                  //in rest state
        if (lastOffset < slideOffset) {
            lastDirection = 1;              //moving up
        } else if (lastOffset > slideOffset) {
            lastDirection = -1;             //moving down
        }
        return lastDirection;
    }

    private void updateToolbarState(View panel, float slideOffset) {

        // Below the anchor the controls hide. At or above it, a panel top still below topMargin
        // plus half the offset gives a transparent, unclickable map with the label, and otherwise
        // a clickable corporate-coloured map.
        if (slideOffset < getAnchorPoint()) {
            callback.hideMapControls();
        } else if (panel.getTop() > (topMargin + panelOffset / 2)) {
            callback.showPanelLabel();
            callback.setMapColor(android.R.color.transparent);
            callback.setMapClickable(false);
        } else {
            callback.setMapClickable(true);
            callback.setMapColor(R.color.toxo_corporate);
        }
    }

    private void updateMapPosition(View panel, float slideOffset) {
        float posicion = callback.getMapOffset();
        float distance = Math.abs(panel.getTop());
        int topMarginDouble = panelLayout.getTop() + topMargin;
        int direction = computeDirection(slideOffset);

        if (direction == 1) {
            // Moving up pins the map at the anchored top once its offset reaches it; otherwise the
            // arrow rotation is the panel's Y minus the offset scaled by distance over the anchor
            // point.
            if (posicion <= topMarginDouble) {
                callback.setMapTop(topMarginDouble);
            } else {
                float rotation = ViewCompat.getY(panel) - (slideOffset * distance / getAnchorPoint());
                callback.setArrowRotation(rotation);
            }
        } else if (direction == -1) {
            if (slideOffset >= getAnchorPoint()) {
                callback.setMapTop(topMarginDouble);
            } else {
                float rotation = (ViewCompat.getY(panel) + topMargin) - (slideOffset * distance / getAnchorPoint());
                callback.setArrowRotation(rotation);
            }
        }
    }


    private void updateFadeState(View panel, float slideOffset) {

        // The header shows below 0.7 and hides above it; at exactly 0.7 it shows only when the
        // previous offset was higher.
        if (lastOffset >= 0.7f && slideOffset <= 0.7f && computeDirection(slideOffset) == -1) {
            callback.showHeader();
            callback.setMapMarginTop(panel.getTop());
        } else if (slideOffset < 0.7f) {
            callback.showHeader();
            callback.setMapMarginTop(panel.getTop());
        } else {
            callback.hideHeader();
        }
    }

    void notifySlideDirection(float slideOffset) {

        // Any offset above zero shows the back button and enables scrolling, while zero shows the
        // map controls and disables scrolling.
        if (slideOffset > 0.0f) {
            callback.showBackButton();
        } else {
            callback.showMapControls();
        }

        boolean scroll = slideOffset > 0.0f;

        callback.setScrollEnabled(scroll);
    }

    private void syncMapAnchor() {

        // Skipped while dragging, so the slide handlers alone position the map during a drag.
        if (panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING) {
            callback.setMapTop(panelLayout.getTop() + topMargin);
        }
    }

}
