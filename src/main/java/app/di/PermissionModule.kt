/*
 * Wires the permission and onboarding screens with Koin. The reinforcement view model gets a
 * SendReinforcementSelection, which sends through the repository contract, which in turn uses the
 * DataSource bound to RemoteDataSource. The single definitions are shared across the graph, while
 * each view model definition builds a fresh instance.
 */
package app.di

import com.alnezo.data.DataSource
import remote.RemoteDataSource
import app.repository.SendReinforcementSelectionRepositoryImpl
import com.alnezo.domain.contract.DomainContract
import app.permissions.map.SendReinforcementSelection
import permissions.utils.FingerprintUtils
import permissions.viewmodel.ZensaBexViewModel
import permissions.viewmodel.OnboardingViewModel
import permissions.viewmodel.PermissionViewModel
import permissions.viewmodel.ReinforcementPermissionsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val permissionModule = module {
    viewModel { PermissionViewModel() }
    // The deep-link flag is not in the graph, so callers must pass it as a parameter when
    // requesting this view model.
    viewModel { (fromDeepLink: Boolean) ->
        ReinforcementPermissionsViewModel(
            fromDeepLink = fromDeepLink,
            permissionsProvider = get(),
            sendReinforcementSelection = get()
        )
    }

    // Both constructor arguments are resolved from the graph by type, so the matching definitions
    // must be in this or another loaded module.
    single { SendReinforcementSelection(get(), get()) }
    // Bound to the contract type so that any get() asking for the interface receives this
    // implementation, built on the DataSource below.
    single<DomainContract.SendReinforcementSelectionRepository> { SendReinforcementSelectionRepositoryImpl(get()) }
    single<DataSource> { RemoteDataSource() }

    viewModel { OnboardingViewModel(permissionRepository = get()) }
    // Fingerprint readiness is checked once, when this view model is created, and passed in as a
    // plain Boolean.
    viewModel { ZensaBexViewModel(permissionRepository = get(), isFingerprintReady = FingerprintUtils.isDeviceReadyForFingerprintAuth(context = androidContext())) }
}
