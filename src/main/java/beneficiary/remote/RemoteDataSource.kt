/*
 * Beneficiary operations run against named remote endpoints, each blocking the caller's thread
 * with runBlocking until the endpoint answers. Every call builds an ApiService from a request
 * object and an expected response class, then runs the endpoint. A Response2 is mapped through the
 * beneficiary mapping functions, and an Error is passed back unchanged. Adding first asks
 * CoreUtils.talratia for a risk body. Saving, setting preferences and resetting do nothing here.
 */
package beneficiary.remote

import api.ApiRequest
import api.ApiService
import api.Result
import api.UseCase
import beneficiary.mapping.toBeneficiary
import beneficiary.mapping.toBeneficiaryValueDTO
import beneficiary.mapping.toRequestTransform
import data.DataSource
import model.Beneficiary
import com.rentazo.data.remote.dto.BeneficiaryListDTO
import com.rentazo.data.remote.dto.BeneficiaryRequestValueDTO
import com.rentazo.data.remote.dto.BeneficiaryValueDTO
import coreutils.CoreUtils
import kotlinx.coroutines.runBlocking

class RemoteDataSource : DataSource {
    /**
     * The listing request carries an empty Any() object, and each DTO in beneficiariesList becomes
     * a Beneficiary.
     */
    override fun getBeneficiariesList(): Result<List<Beneficiary>> = runBlocking {
        when (val result = ApiService(
            request = ApiRequest(requestObj = Any()),
            responseType = BeneficiaryListDTO::class.java
        ).runEndpoint(endpointName = "BeneficiariosDeConfianzaConsulta")) {
            is Result.Response2 -> return@runBlocking Result.Response2(result.data.beneficiariesList.map { it.toBeneficiary() })
            is Result.Error -> return@runBlocking result
        }
    }

    override fun addBeneficiary(beneficiary: Beneficiary): Result<Beneficiary> = runBlocking {
        val requestObj = beneficiary.toRequestTransform()
        val talratiaBody = CoreUtils.talratia.calculateSessionOperationRisk(
            process = "BeneficiariosDeConfianzaAlta"
        )
        // With no risk body the plain request is sent; otherwise its three fields are copied into
        // a new DTO that also carries eventSend and eventId.
        val request = if (talratiaBody == null) requestObj else BeneficiaryRequestValueDTO(
            requestObj.apiId, requestObj.account, requestObj.description, talratiaBody.eventSend, talratiaBody.eventId
        )
        when (val result = ApiService(
            request = ApiRequest(requestObj = request),
            responseType = BeneficiaryValueDTO::class.java
        ).runEndpoint(endpointName = "BeneficiariosDeConfianzaAlta")) {
            is Result.Response2 -> return@runBlocking Result.Response2(result.data.toBeneficiary())
            is Result.Error -> return@runBlocking result
        }
    }

    override fun deleteBeneficiary(beneficiary: Beneficiary): Result<UseCase.None> = runBlocking {
        // Deletion sends the full value DTO, whose account has a null BIC, unlike adding, which
        // sends only the account number; the response body is ignored.
        when (val result = ApiService(
            request = ApiRequest(requestObj = beneficiary.toBeneficiaryValueDTO()),
            responseType = Any::class.java
        ).runEndpoint(endpointName = "BeneficiariosDeConfianzaBaja")) {
            is Result.Response2 -> return@runBlocking Result.Response2(UseCase.None())
            is Result.Error -> return@runBlocking result
        }
    }

    override fun saveBeneficiariesList(beneficiaries: List<Beneficiary>) {}

    // The remote source keeps no explanation card preference.
    override fun getExplanationPreferences() = Result.Error()

    override fun setExplanationPreferences(explanationPreferences: String) {}

    override fun resetBeneficiaries() {}

    companion object
}
