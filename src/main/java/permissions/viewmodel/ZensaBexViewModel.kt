package permissions.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.permissions.repository.PermissionRepository
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event

/**
 * The fingerprint login setup: introduction, explanation, fingerprint reading, confirmation and
 * end; a device without a usable fingerprint gets the not-configured and settings steps, and
 * leaving asks whether to remind later or never.
 */
class ZensaBexViewModel(
    private val permissionRepository: PermissionRepository,
    private val isFingerprintReady: Boolean
) : BaseViewModel() {

    private val _navigateEvent = MutableLiveData<Event<ZensaBexStep>>()
    val navigateEvent: LiveData<Event<ZensaBexStep>>
        get() = _navigateEvent

    init {
        navigate(ZensaBexStep.Setup(isFingerprintReady))
    }

    private fun navigate(step: ZensaBexStep) {
        _navigateEvent.value = Event(step)
    }

    fun onSetupAccepted() = navigate(
        if (permissionRepository.isFingerprintAvailable()) ZensaBexStep.Config else ZensaBexStep.NotConfigured
    )

    fun onConfigAccepted() = navigate(ZensaBexStep.Fingerprint)

    /** The PIN the login keeps, which the fingerprint key encrypts. */
    fun getPin(): String = permissionRepository.getPin()

    fun onFingerprintRead() = navigate(ZensaBexStep.Confirm)

    fun onConfirmed() {
        permissionRepository.setFingerprintLogin(true)
        permissionRepository.setFingerprintCompleted()
        navigate(ZensaBexStep.Final)
    }

    fun onNotConfiguredAccepted() = navigate(ZensaBexStep.Address)

    fun cancel() = navigate(ZensaBexStep.Cancel)

    fun remindLater() {
        permissionRepository.setFingerprintReinforcementLater()
        finish()
    }

    fun neverShowAgain() {
        permissionRepository.setDoNotShowFingerprintReinforcementAgain()
        finish()
    }

    fun finish() = navigate(ZensaBexStep.Finish)
}
