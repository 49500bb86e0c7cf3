package handler

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.resources.MultiplePermissionResponse
import com.alnezo.presentation.DeniedPermissionActivity
import presentation.mapper.ExecutionScopes

/**
 * Hands a denied permission request to DeniedPermissionActivity, which shows the first denied
 * permission and can send the customer to the settings, and gives its outcome back to the caller
 * that asked for it. A context that is not an activity able to get a result gets the denial as is.
 */
object DeniedPermissionHandler {

    @JvmStatic
    fun onPermissionDenied(context: Context, permission: ExecutionScopes, isGranted: (Boolean) -> Unit) {
        onPermissionsDenied(context, MultiplePermissionResponse(emptyList(), listOf(permission))) { response ->
            isGranted(response.deniedPermissions.isEmpty())
        }
    }

    @JvmStatic
    fun onPermissionsDenied(context: Context, response: MultiplePermissionResponse, result: (MultiplePermissionResponse) -> Unit) {
        val activity = context as? ComponentActivity
        if (activity == null) {
            result(response)
            return
        }
        val intent = Intent(activity, DeniedPermissionActivity::class.java)
            .putExtra(DeniedPermissionActivity.PERMISSIONS_DENIED_EXTRA, response)
        val key = "DeniedPermissionHandler" + System.nanoTime()
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) { answer ->
            launcher.unregister()
            // The screen always returns the latest response; without one the request's stands.
            val updated = answer.data?.getSerializableExtra(DeniedPermissionActivity.PERMISSIONS_DENIED_EXTRA) as? MultiplePermissionResponse
            result(updated ?: response)
        }
        launcher.launch(intent)
    }
}
