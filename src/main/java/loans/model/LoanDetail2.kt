/*
 * Holds a loan's detail, its concept lines and amounts, as the constructor receives them, and
 * exposes binding aliases as getters over those properties. Most aliases pass one property
 * through; nextAmountCost adds two cents values and isColorText tests two others. Cents aliases
 * read the Long fields; the Float fields are not read in this class.
 */
package loans.model

/**
 * Detail of a loan, in the order of the server's fields. The named values below are what the loan
 * detail screen binds (amounts in cents).
 */
class LoanDetail2(
    val concepts: List<LoanConceptModel>,
    val chargeAccount: String?,
    val guarantee: String?,
    val advanceIndicator: String?,
    val currencyCode: String?,
    val currencyHost: String?,
    val pendingReceiptsNumber: String?,
    val capitalBillingPeriod: String?,
    val interestBillingPeriod: String?,
    val loanPeriod: Int?,
    val operationReference: String?,
    val lateAmountSign: String?,
    val claimedAmountSign: String?,
    val amortizationSystem: String?,
    val tableChangeDate: String?,
    val formalizationDate: String?,
    val nextAmortizationDate: String?,
    val nextSettlementDate: String?,
    val nextReceiptDate: String?,
    val maturityDate: String?,
    val feeAmount: Float?,
    val graceLoan: String?,
    val grantedAmount: Float?,
    val drawnAmount: Float?,
    val lateAmount: Float?,
    val claimedAmount: Float?,
    val pendingReceiptsTotal: Float?,
    val feeInterest: Float?,
    val actualBalance: Float?,
    val feeAmountCents: Long?,
    val graceLoanCents: Long?,
    val grantedAmountCents: Long?,
    val drawnAmountCents: Long?,
    val lateAmountCents: Long?,
    val claimedAmountCents: Long?,
    val pendingReceiptsTotalCents: Long?,
    val feeInterestCents: Long?,
    val actualBalanceCents: Long?
) {
    val currency: String? get() = currencyCode
    val quotaType: String? get() = amortizationSystem
    val loanEnd: String? get() = maturityDate
    val loanType: String? get() = guarantee
    val account: String? get() = chargeAccount
    val quantityMonths: Int? get() = loanPeriod
    /**
     * capitalCost and interestCost are the two addends of nextAmountCost: 15000 and 2350 cents
     * give 17350, a single null counts as 0, and both null give null.
     */
    val capitalCost: Long? get() = feeAmountCents
    val interestCost: Long? get() = feeInterestCents

    /** Next receipt: capital plus interest of the fee. */
    val nextAmountCost: Long?
        get() = if (feeAmountCents == null && feeInterestCents == null) null
        else (feeAmountCents ?: 0L) + (feeInterestCents ?: 0L)
    val totalCost: Long? get() = pendingReceiptsTotalCents
    val selectedLoan: Long? get() = grantedAmountCents
    /**
     * accruedInterestCost and label2 read the late and claimed cents that isColorText tests: 0 and
     * null keep the warning off, 500 and null turn it on.
     */
    val accruedInterestCost: Long? get() = lateAmountCents
    val label2: Long? get() = claimedAmountCents
    /**
     * labelTwo gives the pending receipt count as the server's String, not as a number.
     */
    val labelTwo: String? get() = pendingReceiptsNumber
    val average: String? get() = formalizationDate
    val average2: String? get() = nextReceiptDate
    val labelThree: String? get() = tableChangeDate
    val maintenanceFee: String? get() = graceLoan
    val nameInterests: String? get() = interestBillingPeriod
    val nameCapital: String? get() = capitalBillingPeriod
    val nameCommercializationFee: String? get() = operationReference

    /** True while there are unpaid amounts: the warning block is shown. */
    val isColorText: Boolean get() = (lateAmountCents ?: 0L) != 0L || (claimedAmountCents ?: 0L) != 0L
}
