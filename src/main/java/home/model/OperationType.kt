package home.model

/** The actions offered in a policy's manage menu (InsuranceActionsDialog). */
enum class OperationType {
    TENGO_PROBLEMA,
    ACLARAR_DATOS,
    MODIFICA_POLIZA,
    CAMBIAR_MELRATO,
    VER_DETALLE,
    CALL_ME_BACK
}
