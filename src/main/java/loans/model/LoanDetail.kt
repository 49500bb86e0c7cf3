package loans.model

/**
 * Answer to a detail request: a loan's detail or a credit's detail, whichever was asked for.
 */
class LoanDetail {
    var loan: LoanDetail2? = null
    var credit: CreditDetail? = null
}
