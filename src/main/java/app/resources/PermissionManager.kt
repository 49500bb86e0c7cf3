/*
 * Wraps runtime permission requests through Dexter and reads which of the app's declared
 * permissions are currently granted. Each request first records an analytics screen hit for the
 * permissions involved, then starts a Dexter check. The outcome is reported through the caller's
 * callback, or routed to DeniedPermissionHandler when anything is denied. The two lookup methods
 * read the package's permission flags directly and do not prompt the user.
 */
package app.resources

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.elroro.CoreProviders
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import handler.DeniedPermissionHandler
import presentation.mapper.ExecutionScopes
import presentation.mapper.asString
import presentation.mapper.permissionMapper

object PermissionManager {

    @JvmStatic
    fun requestPermission(
        context: Context,
        permissionVO: ExecutionScopes,
        isGranted: (Boolean) -> Unit
    ) {
        // The screen hit is recorded before the check starts, so it is registered whatever the
        // user later answers.
        notifyRequestedPermission(permissionVO)
        Dexter.withContext(context)
            .withPermission(permissionVO.permission)
            .withListener(
                object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        isGranted(true)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        request: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                        // The rationale step is skipped and the request continues straight away; a
                        // null token leaves the request waiting.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                        // This listener never calls isGranted(false) itself; the denied path is
                        // left entirely to the handler, which receives the same callback.
                        DeniedPermissionHandler.onPermissionDenied(context, permissionVO, isGranted)
                    }
                }
            )
            .check()
    }

    @JvmStatic
    fun requestPermissions(
        context: Context,
        permissionVOList: List<ExecutionScopes>,
        result: (MultiplePermissionResponse) -> Unit
    ) {
        // The vararg spread sends every requested scope to the analytics step in one call.
        notifyRequestedPermission(*permissionVOList.toTypedArray())
        Dexter.withContext(context)
            .withPermissions(permissionVOList.map { it.permission })
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionReport: MultiplePermissionsReport) {
                    // Each denied name is mapped back to an ExecutionScopes, and distinctBy keeps
                    // only one entry per permission value when several names map to the same
                    // scope.
                    val deniedPermissions =
                        multiplePermissionReport.deniedPermissionResponses.map { permissionMapper(it.permissionName) }
                            .distinctBy { it.permission }
                    val grantedPermissions =
                        multiplePermissionReport.grantedPermissionResponses.map { permissionMapper(it.permissionName) }
                            .distinctBy { it.permission }
                    val response = MultiplePermissionResponse(grantedPermissions, deniedPermissions)
                    // Only a fully granted report reaches the callback directly; a single denial
                    // sends the whole response, including its granted part, to the handler
                    // together with the callback.
                    when (multiplePermissionReport.areAllPermissionsGranted()) {
                        true -> result(response)
                        else -> DeniedPermissionHandler.onPermissionsDenied(context, response, result)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissionRequestList: MutableList<PermissionRequest>,
                    permissionToken: PermissionToken
                ) {
                    permissionToken.continuePermissionRequest()
                }
            }).check()
    }

    /** Registers an analytics screen hit for every requested permission that has a screen name. */
    private fun notifyRequestedPermission(vararg permissionVO: ExecutionScopes) {
        // Scopes whose asString() returns null are skipped and produce no screen hit.
        permissionVO.forEach {
            it.asString()?.let { screenName ->
                CoreProviders
                    .getAnalyticsProvider()
                    .registerScreenHit("PermisoSolicitar$screenName")
            }
        }
    }

    @JvmStatic
    fun getAllDeniedPermissions(context: Context): List<String> {
        val deniedPermissionsList = mutableListOf<String>()

        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)

        // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index i links
        // a name to its flags.
        for (i in packageInfo.requestedPermissions.indices) {
            val permissionFlags = packageInfo.requestedPermissionsFlags[i]
            // The flags are tested for the granted bit alone; flags that carry only other bits
            // give 0 and the permission counts as denied.
            val isGranted = (permissionFlags and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0

            if (!isGranted) {
                val permissionName = packageInfo.requestedPermissions[i]
                deniedPermissionsList.add(permissionName)
            }
        }

        return deniedPermissionsList
    }

    @JvmStatic
    fun getAllGrantedPermissions(context: Context): List<String> {
        val grantedPermissionsList = mutableListOf<String>()

        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)

        for (i in packageInfo.requestedPermissions.indices) {
            val permissionFlags = packageInfo.requestedPermissionsFlags[i]
            val isGranted = (permissionFlags and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0

            if (isGranted) {
                val permissionName = packageInfo.requestedPermissions[i]
                grantedPermissionsList.add(permissionName)
            }
        }

        return grantedPermissionsList
    }

}
