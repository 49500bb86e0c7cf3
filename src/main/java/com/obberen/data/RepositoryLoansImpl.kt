package com.obberen.data

import api.Result
import app.domain.contract.DomainContract.RepositoryLoans
import com.obberen.data.local.CacheDataSourceLoans
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail
import loans.model.LoanType
import loans.remote.DataSourceLoans

/**
 * Loan repository
 *
 * @param remoteDataSourceLoans remote source of loan and credit details
 * @param cacheDataSourceLoans cache of already loaded details
 */
class RepositoryLoansImpl(private val remoteDataSourceLoans: DataSourceLoans,
                          private val cacheDataSourceLoans: CacheDataSourceLoans)
    : RepositoryLoans {

    /**
     * Load loan or credit detail, from the cache if present, otherwise from remote,
     * caching a successful remote result
     *
     * @param loanCreditDetailRequest request with the detail type and cache key
     * @return the detail result, or an error when the request has no type
     */
    override suspend fun loadLoanDetail(loanCreditDetailRequest: LoanCreditDetailRequest)
            : Result<LoanDetail> {

        // The also block binds to the when, so a cached detail is returned as is and never saved
        // again.
        return cacheDataSourceLoans.loadCachedLoanDetail(loanCreditDetailRequest)
                ?: when (loanCreditDetailRequest.type) {
                    LoanType.TypeLoan -> {
                        remoteDataSourceLoans.loadLoanDetail(loanCreditDetailRequest)
                    }
                    LoanType.TypeCredit -> {
                        remoteDataSourceLoans.loadLoanCreditDetail(loanCreditDetailRequest)
                    }
                    // A request with no type fails without calling remote.
                    null -> Result.Error()
                }.also {  when(it){
                    is Result.Response2 -> {
                        // Only a successful response is cached, under the request's cacheKey.
                        // Errors are not cached, so the next call retries remote.
                        cacheDataSourceLoans.saveLoanDetail(cachedKey = loanCreditDetailRequest.cacheKey , data = it.data)
                    }
                    is Result.Error -> {

                    }
                }
                }
    }
}
