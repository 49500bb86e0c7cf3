package app.resources

import presentation.mapper.ExecutionScopes
import java.io.Serializable

/** The answer to a request for several permissions: which were granted and which denied. */
data class MultiplePermissionResponse(
    val grantedPermissions: List<ExecutionScopes>,
    val deniedPermissions: List<ExecutionScopes>
) : Serializable
