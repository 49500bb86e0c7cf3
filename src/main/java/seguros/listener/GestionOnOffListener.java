package seguros.listener;

/**
 * Choices of the on/off insurance management dialog.
 */
public interface GestionOnOffListener {
    void onProgramar();

    void onConsumos();

    void onBeneficiarios();

    void onDesactivar();

    void onBaja();
}
