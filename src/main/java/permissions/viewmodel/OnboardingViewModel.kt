package permissions.viewmodel

import app.permissions.repository.PermissionRepository
import com.elroro.coreui.base.BaseViewModel

/** The permission onboarding: whether the customer has been through it. */
class OnboardingViewModel(private val permissionRepository: PermissionRepository) : BaseViewModel() {

    fun isOnboardingCompleted(): Boolean = permissionRepository.isOnboardingCompleted()

    fun setOnboardingCompleted() = permissionRepository.setOnboardingCompleted()
}
