package loans.model

/**
 * Request for the detail of one loan or credit: its number and kind; cacheKey names the cached
 * answer.
 */
class LoanCreditDetailRequest(
    val loanNumber: String?,
    val type: LoanType?,
    val cacheKey: String
)
