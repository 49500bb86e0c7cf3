/*
 * Fetches loan and credit details from the remote API and turns each response into a LoanDetail
 * domain object. Both methods build an ApiService from the request's DTO and call the same
 * endpoint. They differ only in the DTO class the response is parsed into and in whether an
 * analytics event is sent. Errors are returned unchanged in both.
 */
package loans.remote

import api.ApiRequest
import api.ApiService
import api.Result
import app.analytics.AnalyticsParams
import com.braroto.abancanetwork.utils.NetworkHolder
import com.obberen.data.remote.dto.CreditDetailDTO
import com.obberen.data.remote.dto.LoanDetailDTO
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail
import loans.transform.toDomain
import loans.transform.toRequestDto

class RemoteDataSourceLoans : DataSourceLoans

{
    override suspend fun loadLoanCreditDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail> {
        val apiService: ApiService<CreditDetailDTO> =
            ApiService(ApiRequest(loanCreditDetailRequest.toRequestDto()), CreditDetailDTO::class.java)
        // The response is parsed as CreditDetailDTO, so on success the LoanDetail carries its data
        // in the credit part rather than the loan part.
        val result = apiService.runEndpoint(ENDPOINT_LOAD_LOAN_DETAIL)

        // The when has no else branch, so it covers every Result case; if another case is added,
        // this mapping must handle it.
        val loanDetail = when (result) {
            is Result.Response2 -> Result.Response2(result.data.toDomain())
            is Result.Error -> result
        }
        return loanDetail
    }

    override suspend fun loadLoanDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail> {
        val apiService = ApiService(ApiRequest(loanCreditDetailRequest.toRequestDto()), LoanDetailDTO::class.java)
        val result = apiService.runEndpoint(ENDPOINT_LOAD_LOAN_DETAIL)

        return when(result) {
            is Result.Response2 -> {
                // The event uses a success flag of true here and false in the error branch, so
                // each call records exactly one event.
                NetworkHolder.getNetworkIntegration().registrarEventoFlurry("CmdConsultaPrestamosCreditos",
                    AnalyticsParams.buildResultParams(true))
                Result.Response2(result.data.toDomain())
            }
            is Result.Error -> {
                NetworkHolder.getNetworkIntegration().registrarEventoFlurry("CmdConsultaPrestamosCreditos",
                    AnalyticsParams.buildResultParams(false))
                result
            }
        }
    }

    companion object {
        const val ENDPOINT_LOAD_LOAN_DETAIL = "ConsultaPrestamosCreditos"
    }
}
