package handler

import android.content.Context
import app.resources.MultiplePermissionResponse
import presentation.mapper.ExecutionScopes

/** Hands a denied permission request's outcome back to the caller that asked for it. */
object DeniedPermissionHandler {

    @JvmStatic
    fun onPermissionDenied(context: Context, permission: ExecutionScopes, isGranted: (Boolean) -> Unit) {
        isGranted(false)
    }

    @JvmStatic
    fun onPermissionsDenied(context: Context, response: MultiplePermissionResponse, result: (MultiplePermissionResponse) -> Unit) {
        result(response)
    }
}
