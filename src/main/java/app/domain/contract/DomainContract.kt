package app.domain.contract

import api.Result
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail

class DomainContract {

    interface RepositoryLoans {
        suspend fun loadLoanDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail>
    }
}
