package app.panel.callback;

/**
 * Callback a implementar por la actividad que contiene el mapa y el panel
 */
public interface MapPanelCallbacks {

    /**
     * Oculta los controles del mapa
     */
    void hideMapControls();

    /**
     * Muestra los controles del mapa
     */
    void showMapControls();

    /**
     * Muestra el botón de volver
     */
    void showBackButton();

    /**
     * Establece la propiedad rotation de la flecha
     *
     * @param rotation Numérico con el valor de rotation
     */
    void setArrowRotation(float rotation);

    /**
     * Establece la propiedad clickable del mapa
     *
     * @param clickable Valor de clickable del mapa
     */
    void setMapClickable(boolean clickable);

    /**
     * Establece la posibilidad de hacer scroll en el layout del panel
     *
     * @param enabled true para activar, false para desactivar scroll.
     */
    void setScrollEnabled(boolean enabled);

    /**
     * Receives absolute y values such as a panel top, or the layout top plus the top margin.
     */
    void setMapTop(int y);

    /**
     * Called with the panel's current top whenever the header is shown.
     */
    void setMapMarginTop(int top);

    /**
     * Establece el color a partir de un recurso de color
     *
     * @param color Identificador del recurso de color
     */
    void setMapColor(int color);

    /**
     * Compared with the layout top plus the top margin to decide when the map stops moving up.
     */
    float getMapOffset();

    /**
     * Se invoca al colapsar el panel
     */
    void collapseMap();

    void hideHeader();

    void showHeader();

    void hideStatusBar();

    void showPanelLabel();
}
