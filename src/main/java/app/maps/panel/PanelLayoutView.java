package app.maps.panel;

/**
 * Contract for the map behind the panel: its map type and its camera zoom.
 */
public interface PanelLayoutView {

    void setMapType(int mapType);

    void changeZoom(int zoom);

    int getMapType();

    float getZoomLevel();
}
