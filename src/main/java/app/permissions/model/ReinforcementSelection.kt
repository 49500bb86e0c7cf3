package app.permissions.model

/** The customer's choice on a reinforcement screen, reported to the server. */
data class ReinforcementSelection(
    val zensaBexAction: ZensaBexAction,
    val permission: Permission
)
