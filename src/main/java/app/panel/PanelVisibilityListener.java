package app.panel;

/**
 * Listener que informa cuando el panel cambia de visibilidad.
 */
public interface PanelVisibilityListener {

    /**
     * Called with the new state, true when the panel becomes visible.
     */
    void onVisibilityChanged(boolean visible);
}
