package presentation.mapper

import android.Manifest
import java.io.Serializable

/**
 * A runtime permission the app asks for: the Android permission name, the animation its denied
 * screen plays and the screen name its analytics hits use.
 */
sealed class ExecutionScopes(val permission: String, val animation: String, val screenName: String?) : Serializable {
    /** Camera (taking photos). */
    object FirstPermission : ExecutionScopes(Manifest.permission.CAMERA, "permiso_camara.json", "Camara") {
        private fun readResolve(): Any = FirstPermission
    }

    /** Saving downloaded files. */
    object BackgroundScope : ExecutionScopes(Manifest.permission.WRITE_EXTERNAL_STORAGE, "permiso_almacenamiento.json", "Almacenamiento") {
        private fun readResolve(): Any = BackgroundScope
    }

    /** Precise location. */
    object FineLocationCodes : ExecutionScopes(Manifest.permission.ACCESS_FINE_LOCATION, "permiso_localizacion.json", "Localizacion") {
        private fun readResolve(): Any = FineLocationCodes
    }

    /** Any other permission, under its own name. */
    class Scope(permission: String, screenName: String?) : ExecutionScopes(permission, "permiso_generico.json", screenName) {
        override fun equals(other: Any?) = other is Scope && other.permission == permission
        override fun hashCode() = permission.hashCode()

        companion object {
            @JvmField
            val CONTACTS = Scope(Manifest.permission.READ_CONTACTS, "Contactos")
        }
    }
}

/** The analytics screen name of the permission, or null when it has none. */
fun ExecutionScopes.asString(): String? = screenName

/** The scope that stands for an Android permission name. */
fun permissionMapper(permissionName: String): ExecutionScopes = when (permissionName) {
    ExecutionScopes.FirstPermission.permission -> ExecutionScopes.FirstPermission
    ExecutionScopes.BackgroundScope.permission -> ExecutionScopes.BackgroundScope
    ExecutionScopes.FineLocationCodes.permission -> ExecutionScopes.FineLocationCodes
    ExecutionScopes.Scope.CONTACTS.permission -> ExecutionScopes.Scope.CONTACTS
    else -> ExecutionScopes.Scope(permissionName, null)
}
