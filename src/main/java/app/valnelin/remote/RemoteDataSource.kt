/*
 * Implements DataSource against the remote API for frequent operations. List, add and delete each
 * build an ApiService request and block on runEndpoint. Each maps a successful Result.Response2
 * into domain values and passes a Result.Error through unchanged. The preference and cache calls
 * do nothing here.
 */
package app.valnelin.remote

import app.valnelin.mapper.toRequestTransform
import app.valnelin.mapper.transform
import api.ApiRequest
import api.ApiService
import api.Result
import api.UseCase
import com.elroro.core.EmptyResponse
import coreutils.CoreUtils
import com.garlavo.data.DataSource
import com.garlavo.data.remote.dto.MelsaLinListDTO
import com.garlavo.data.remote.dto.MelsaLinValueDTO
import com.garlavo.domain.model.MelsaLin
import kotlinx.coroutines.runBlocking

/**
 * Datasource for Frequent Operations
 */

class RemoteDataSource : DataSource {

    /**
     * runBlocking holds the calling thread until the call returns. The request body is a bare
     * Any(), and each DTO in the returned list goes through MelsaLinValueDTO.transform.
     */
    override fun getFrecuentOperationsList(): Result<List<MelsaLin>> = runBlocking {
        val response = ApiService(
            ApiRequest(Any()),
            MelsaLinListDTO::class.java
        ).runEndpoint(ENDPOINT_GET_FREQUENT_OPERATIONS_LIST)

        when (response) {
            is Result.Response2 -> Result.Response2(response.data.valneLinList.map { it.transform() })
            is Result.Error -> response
        }
    }

    override fun addMelsaLin(melsaLin: MelsaLin): Result<MelsaLin> = runBlocking {
        val request = melsaLin.toRequestTransform()
        // When the risk calculation for this endpoint returns a result, its event fields are
        // copied onto the request before it is wrapped in ApiRequest. When it returns null, the
        // request goes out without them.
        CoreUtils.talratia.calculateSessionOperationRisk(ENDPOINT_ADD_FREQUENT_OPERATION)?.let {
            request.talratiaPinpointEventSend = it.eventSend
            request.talratiaPinpointEventId = it.eventId
        }

        val response = ApiService(
            ApiRequest(request),
            MelsaLinValueDTO::class.java
        ).runEndpoint(ENDPOINT_ADD_FREQUENT_OPERATION)

        when (response) {
            is Result.Response2 -> Result.Response2(response.data.transform())
            is Result.Error -> response
        }
    }

    /**
     * Delete sends the full value DTO rather than the add-request shape. A success carries no
     * data, so it becomes UseCase.None.
     */
    override fun deleteMelsaLin(melsaLin: MelsaLin): Result<UseCase.None> = runBlocking {
        val response = ApiService(
            ApiRequest(melsaLin.transform()),
            EmptyResponse::class.java
        ).runEndpoint(ENDPOINT_DELETE_FREQUENT_OPERATION)

        when (response) {
            is Result.Response2 -> Result.Response2(UseCase.None())
            is Result.Error -> response
        }
    }

    /**
     * This always returns an error because this source stores no explanation-card setting.
     */
    override fun mustShowExplanationCard(): Result<String> = Result.Error()

    override fun setMustShowExplanationCard(explanationPreferences: String) { /* empty */ }

    override fun clearCache() { /* empty */ }

    override fun saveValneLinList(valneLin: List<MelsaLin>) { /* empty */ }

    companion object {
        const val ENDPOINT_ADD_FREQUENT_OPERATION = "OperacionesFrecuentesAlta"
        const val ENDPOINT_DELETE_FREQUENT_OPERATION = "OperacionesFrecuentesBaja"
        const val ENDPOINT_GET_FREQUENT_OPERATIONS_LIST = "OperacionesFrecuentesConsulta"
    }
}
