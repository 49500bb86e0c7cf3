package com.obberen.data.local

import api.Result
import com.elroro.core.providers.CacheProvider
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail

/** Keeps the loan and credit details already loaded in the core cache, under each request's cache key. */
class CacheDataSourceLoans(private val cache: CacheProvider) {

    /** The cached detail for the request, or null when none is held. */
    fun loadCachedLoanDetail(loanCreditDetailRequest: LoanCreditDetailRequest): Result<LoanDetail>? =
        cache.get(loanCreditDetailRequest.cacheKey, LoanDetail::class.java)?.let { Result.Response2(it) }

    fun saveLoanDetail(cachedKey: String, data: LoanDetail) = cache.save(cachedKey, data)
}
