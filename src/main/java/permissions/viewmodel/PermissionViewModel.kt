/*
 * Holds the permission the denied screen shows and turns the close and settings taps into one-off
 * events that the screen observes. Each value lives in a private MutableLiveData and is exposed
 * only as read-only LiveData.
 */
package permissions.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import presentation.mapper.ExecutionScopes

/** The denied-permission screen: which permission it shows, and its close and settings buttons. */
class PermissionViewModel : BaseViewModel() {

    private val _permission = MutableLiveData<ExecutionScopes>()
    val permission: LiveData<ExecutionScopes>
        get() = _permission

    private val _closeEvent = MutableLiveData<Event<Unit>>()
    val closeEvent: LiveData<Event<Unit>>
        get() = _closeEvent

    private val _openSettingsEvent = MutableLiveData<Event<Unit>>()
    val openSettingsEvent: LiveData<Event<Unit>>
        get() = _openSettingsEvent

    /**
     * This uses setValue, so these calls must run on the main thread.
     */
    fun setPermission(permission: ExecutionScopes) {
        _permission.value = permission
    }

    /**
     * Each tap posts a new Event object, so two taps give two distinct values even though both
     * carry Unit.
     */
    fun close() {
        _closeEvent.value = Event(Unit)
    }

    fun openSettings() {
        _openSettingsEvent.value = Event(Unit)
    }
}
