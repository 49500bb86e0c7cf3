package loans.usecase

import api.Result
import api.UseCase
import app.domain.contract.DomainContract
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail
import loans.model.LoanType

/**
 * Loads the detail of one loan or credit through the loans repository. The product's id keys the
 * cached answer (its number when it has no id).
 */
class LoadLoanDetailUseCase(private val repository: DomainContract.RepositoryLoans) :
    UseCase<LoanDetail, LoadLoanDetailUseCase.Params>() {

    override suspend fun run(params: Params): Result<LoanDetail> =
        repository.loadLoanDetail(
            LoanCreditDetailRequest(params.number, LoanType.of(params.type), params.id ?: params.number ?: "")
        )

    class Params(val id: String?, val number: String?, val type: String? = null)
}
