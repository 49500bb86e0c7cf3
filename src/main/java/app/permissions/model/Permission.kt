package app.permissions.model

/** The permissions a reinforcement can be about, as the server names them. */
enum class Permission {
    BIOMETRIA,
    NOTIFICACIONES,
    CAMARA,
    LOCALIZACION
}
