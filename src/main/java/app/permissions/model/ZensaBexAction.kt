package app.permissions.model

/** What the customer chose on a reinforcement screen, as the server names it. */
enum class ZensaBexAction {
    CONFIGURAR,
    EN_OTRO_MOMENTO,
    NO_MOSTRAR_MAS
}
