package environment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The device settings the permission screens send the customer to. */
object EnvironmentUtils {

    /** Opens this app's details page in the system settings, where its permissions are changed. */
    @JvmStatic
    fun openAppSettings(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
