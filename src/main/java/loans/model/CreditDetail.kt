/*
 * Holds a credit account's detail as the constructor receives it and exposes the values the detail
 * screen binds as getter aliases. Each alias reads one constructor property on every access; none
 * stores or converts anything. Amount and rate aliases read the Long cents fields, while debtor
 * and creditor read the String rates.
 */
package loans.model

/**
 * Detail of a credit account, in the order of the server's fields. The named values below are
 * what the credit detail screen binds (amounts and rates in cents).
 */
class CreditDetail(
    val accountCharge: String?,
    val openingDate: String?,
    val formalizationDate: String?,
    val overdueStartDate: String?,
    val expiryDate: String?,
    val guarantee: String?,
    val currencyCode: String,
    val currencyHost: String,
    val period: Int?,
    val operationReference: String?,
    val amountGranted: Float?,
    val amountLimit: Float?,
    val balanceAmount: Float?,
    val averageBalance: Float?,
    val creditorInterestRate: String?,
    val delayInterestRate: String?,
    val debtorInterestRate: String?,
    val excessBalanceInterestRate: String?,
    val availabilityCommission: String?,
    val exceededCommission: String?,
    val amountGrantedCents: Long?,
    val amountLimitCents: Long?,
    val balanceCents: Long?,
    val averageBalanceCents: Long?,
    val creditorInterestRateCents: Long?,
    val delayInterestRateCents: Long?,
    val debtorInterestRateCents: Long?,
    val excessBalanceInterestRateCents: Long?,
    val availabilityCommissionCents: Long?,
    val exceededCommissionCents: Long?
) {
    /**
     * currency is the only alias with a non-null type, since currencyCode is declared non-null.
     */
    val currency: String get() = currencyCode
    val title: String? get() = operationReference
    val detail: String? get() = accountCharge
    val status: String? get() = guarantee
    val months: Int? get() = period
    val availability: String? get() = expiryDate
    /**
     * The Float fields such as amountGranted are never read in this class; cents values come
     * through value, amount, balance and the other Long aliases.
     */
    val value: Long? get() = amountGrantedCents
    val amount: Long? get() = amountLimitCents
    val balance: Long? get() = balanceCents
    val date: Long? get() = averageBalanceCents
    val rate: Long? get() = creditorInterestRateCents
    val fee: Long? get() = availabilityCommissionCents
    val debtor: String? get() = debtorInterestRate
    val creditor: String? get() = creditorInterestRate
    val interestDebtors: Long? get() = debtorInterestRateCents
    val interestDelay: Long? get() = delayInterestRateCents
    val interestBalance: Long? get() = excessBalanceInterestRateCents
    val commissionExceeded: Long? get() = exceededCommissionCents
}
