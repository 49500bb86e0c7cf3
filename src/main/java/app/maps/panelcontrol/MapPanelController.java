package app.maps.panelcontrol;

/**
 * Operations the slide listener drives on the map screen. Tops are passed as view coordinates,
 * such as View.getTop().
 */
public interface MapPanelController {

    //region METHODS
    void showFullMap();     // Mostrar el mapa ampliado a todo y ocultar el header
    void hideFullMap();     // Reducir el mapa y mostrar el header

    void showMapHeader();

    void setMapOffset( float offset);
    void setMapDragEnabled(boolean enabled );

    void setPanelExpanded(boolean expanded);
    void setPanelTop(int top);

    void setCardTop(int top);

    /**
     * Takes a color resource id, not a color value.
     */
    void setStatusBarColor(int colorResourceId);

    float getMapOffset();

    //endregion

    //region ActionBar management
    void hideAppBar();
    void showAppBar();
    //endregion

    //region Markers management
    void hideMarker();
    void showMarker();
    //endregion

    //region Location management
    void hideLocationButton();
    //endregion
}
