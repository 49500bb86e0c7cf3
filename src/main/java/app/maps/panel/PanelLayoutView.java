package app.maps.panel;

/**
 * Contract for the panel view: top and bottom offsets, its height and an anchor ratio.
 */
public interface PanelLayoutView {

    void setTopOffset(int offset);

    void setBottomOffset(int offset);

    int getPanelHeight();

    float getAnchorRatio();
}
