/*
 * Implements the domain repository contract by passing each selection and device id unchanged to
 * the injected data source. It returns that source's Result as is, with no mapping or error
 * handling.
 */
package app.repository

import com.alnezo.data.DataSource
import com.alnezo.domain.contract.DomainContract
import app.permissions.model.ReinforcementSelection
import api.Result

class SendReinforcementSelectionRepositoryImpl(private val remoteDataSource: DataSource) : DomainContract.SendReinforcementSelectionRepository {

    override fun sendSelection(selection: ReinforcementSelection, deviceId: String): Result<Any> {
        return remoteDataSource.sendSelection(selection = selection, deviceId = deviceId)
    }
}
