/*
 * Sends a reinforcement selection to the remote endpoint and returns the endpoint's result string.
 * A successful response is cast to its DTO, and only its result field is kept.
 */
package remote

import app.mapper.DataMapper
import api.ApiRequest
import api.ApiService
import api.Result
import com.alnezo.data.DataSource
import app.permissions.model.ReinforcementSelection
import com.alnezo.data.remote.dto.ReinforcementSelectionResponseDTO
import kotlinx.coroutines.runBlocking

class RemoteDataSource : DataSource {

    override fun sendSelection(selection: ReinforcementSelection, deviceId: String): Result<String> {
        // runBlocking holds the calling thread until the request finishes.
        return runBlocking {
            val params = DataMapper.transform(selection, deviceId)

            val apiRequest = ApiRequest(params)
            val response = ApiService(apiRequest, ReinforcementSelectionResponseDTO::class.java)
                .runEndpoint("PermisosResultadoPantalla")

            when (response) {
                is Result.Response2 -> { Result.Response2((response.data as ReinforcementSelectionResponseDTO).result) }
                is Result.Error -> { response }
            }
        }
    }

    companion object {

    }
}
