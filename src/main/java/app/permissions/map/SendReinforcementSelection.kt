package app.permissions.map

import api.Result
import api.UseCase
import app.permissions.model.ReinforcementSelection
import app.permissions.repository.PermissionRepository
import com.alnezo.domain.contract.DomainContract

/** Reports a reinforcement choice together with this device's id. */
class SendReinforcementSelection(
    private val repository: DomainContract.SendReinforcementSelectionRepository,
    private val permissionRepository: PermissionRepository
) : UseCase<Any, SendReinforcementSelection.Params>() {

    class Params(val selection: ReinforcementSelection)

    override suspend fun run(params: Params): Result<Any> =
        repository.sendSelection(params.selection, permissionRepository.getDeviceUUID())
}
