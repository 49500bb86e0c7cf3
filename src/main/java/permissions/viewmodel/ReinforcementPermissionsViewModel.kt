/*
 * Drives a permission-reinforcement screen. setPermission maps the presentation permission to the
 * domain one, and each user choice then posts a ViewModelState wrapped in Event to selectedOption
 * for the view to act on. Configuring opens a screen chosen per permission. Postponing or never
 * showing again dismisses the screen and, for biometrics, saves the choice in the repository.
 * sendSelection reports a choice only when the screen came from a deep link. With no mapped
 * permission, no choice is reported, yet the dismiss choices still post.
 */
package permissions.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Result
import app.permissions.map.SendReinforcementSelection
import app.permissions.model.ZensaBexAction
import app.permissions.model.Permission
import app.permissions.model.ReinforcementSelection
import app.permissions.repository.PermissionRepository
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import com.alnezo.presentation.Permission as PermissionVO

class ReinforcementPermissionsViewModel(
    private val fromDeepLink: Boolean,
    private val permissionsProvider: PermissionRepository,
    private val sendReinforcementSelection: SendReinforcementSelection
) : BaseViewModel() {
    private var permission: Permission? = null
    private var notificationsRequested: Boolean = false

    private val _selectedOption = MutableLiveData<Event<ViewModelState>>()
    val selectedOption: LiveData<Event<ViewModelState>>
        get() = _selectedOption

    private var notificationsStatus: Boolean = true

    init {
        if (!permissionsProvider.areNotificationsEnabled()) {
            notificationsStatus = permissionsProvider.areNotificationsEnabled()
        }
    }

    fun setPermission(permissionVO: PermissionVO?) {
        this.permission = getDomainPermission(permissionVO)
    }

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    private fun postEvent(state: ViewModelState) {
        _selectedOption.value = Event(state)
    }

    // Dismisses the reinforcement when the requested permission is already granted
    fun checkPermissionStatus(context: Context) {
        // Location counts as granted with coarse access alone; nothing is posted when the
        // permission is null or not yet granted.
        if (((permission == Permission.BIOMETRIA && permissionsProvider.isFingerprintConfigured()) ||
                    (permission == Permission.NOTIFICACIONES && permissionsProvider.areNotificationsEnabled()) ||
                    (permission == Permission.CAMARA && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED) ||
                    (permission == Permission.LOCALIZACION && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED))
        ) {
            _selectedOption.value = Event(ViewModelState.DismissState)
        }
    }

    /**
     * Posts the screen to open for the current permission, then reports CONFIGURAR. A null
     * permission posts and reports nothing.
     */
    fun optionSelected() {
        val action = ZensaBexAction.CONFIGURAR
        permission?.let {
            when (it) {
                Permission.BIOMETRIA -> postEvent(ViewModelState.SetupRequiredState)
                Permission.CAMARA -> postEvent(ViewModelState.OpenSettingsState)
                Permission.NOTIFICACIONES -> {
                    postEvent(ViewModelState.OpenNotificationsState)
                    notificationsRequested = true
                }

                Permission.LOCALIZACION -> postEvent(ViewModelState.OpenSettingsFallbackState)
                else -> {}
            }
        }
        permission?.let {
            sendSelection(it, action)
        }

    }

    /**
     * For biometrics, the repository records the postponement before the choice is reported;
     * DismissState is posted even when no permission was set.
     */
    fun dismiss() {
        val action = ZensaBexAction.EN_OTRO_MOMENTO
        if (permission == Permission.BIOMETRIA) {
            permissionsProvider.setFingerprintReinforcementLater()
        }
        permission?.let {
            sendSelection(it, action)
        }
        postEvent(ViewModelState.DismissState)
    }

    /**
     * Same order as dismiss, but the repository records that the biometric reinforcement must not
     * be shown again.
     */
    fun setNeverShow() {
        val action = ZensaBexAction.NO_MOSTRAR_MAS
        if (permission == Permission.BIOMETRIA) {
            permissionsProvider.setDoNotShowFingerprintReinforcementAgain()
        }
        permission?.let {
            sendSelection(it, action)
        }
        postEvent(ViewModelState.DismissState)
    }

    /**
     * Any other or null value maps to null, which turns off every permission-specific branch.
     */
    private fun getDomainPermission(permissionVO: PermissionVO?): Permission? {
        return when (permissionVO) {
            PermissionVO.FINGERPRINT -> Permission.BIOMETRIA
            PermissionVO.NOTIFICATIONS -> Permission.NOTIFICACIONES
            PermissionVO.CAMERA -> Permission.CAMARA
            PermissionVO.LOCATION -> Permission.LOCALIZACION
            else -> null
        }
    }

    private fun sendSelection(
        selectedPermission: Permission,
        action: ZensaBexAction
    ) {
        // Outside a deep link, choices are not reported at all. Only an error result whose error
        // is non-null reaches showError; success is ignored.
        if (fromDeepLink) {
            sendReinforcementSelection(
                SendReinforcementSelection.Params(
                    ReinforcementSelection(
                        zensaBexAction = action,
                        permission = selectedPermission
                    )
                )
            ) { result ->
                when (result) {
                    is Result.Error -> result.error?.let { showError(it) }
                    else -> {}
                }
            }
        }
    }

}
