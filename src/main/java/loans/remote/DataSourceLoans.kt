/*
 * Declares two suspending loads that each take a LoanCreditDetailRequest and return a Result
 * carrying a LoanDetail.
 */
package loans.remote

import api.Result
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail

/**
 * Source of loan and credit details.
 */
interface DataSourceLoans {
    suspend fun loadLoanDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail>
    suspend fun loadLoanCreditDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail>
}
