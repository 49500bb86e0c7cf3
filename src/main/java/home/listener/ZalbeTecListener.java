package home.listener;

/**
 * Choices of the flat rate management dialog: join it, remove a policy from it, see its detail.
 */
public interface ZalbeTecListener {
    void onAdhesionZalbeTec();

    void onEliminarZalbeTec();

    void onDetalleZalbeTec();
}
