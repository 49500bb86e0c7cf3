package app.panel;

/**
 * Listener que informa si la posición del panel ha cambiado
 */
public interface PanelPositionListener {

    /**
     * Position and height arrive in separate calls, so listeners track both.
     */
    void onTopChanged(int pos);

    void onHeightChanged(int height);

    int getPanelTop();

    float getAnchorOffset();
}
