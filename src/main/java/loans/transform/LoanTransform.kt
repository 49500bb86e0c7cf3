/*
 * Converts between the loan models and the DTOs used by the remote data source. A request becomes
 * a LoanRequestDTO, and each kind of response DTO becomes a LoanDetail with one of its parts
 * filled in. LoanDetailDTO fills the loan part and CreditDetailDTO fills the credit part. Every
 * field is copied as is, with no conversion or checks.
 */
package loans.transform

import com.obberen.data.remote.dto.CreditDetailDTO
import com.obberen.data.remote.dto.LoanDetailDTO
import com.obberen.data.remote.dto.LoanRequestDTO
import loans.model.CreditDetail
import loans.model.LoanConceptModel
import loans.model.LoanCreditDetailRequest
import loans.model.LoanDetail
import loans.model.LoanDetail2

/**
 * A null type gives a null second field rather than failing.
 */
fun LoanCreditDetailRequest.toRequestDto(): LoanRequestDTO =
    LoanRequestDTO(loanNumber, type?.value)

/**
 * Builds a LoanDetail whose loan part is a LoanDetail2. The arguments are passed by position, so
 * their order must match the LoanDetail2 constructor; swapping two fields of the same type would
 * still compile.
 */
fun LoanDetailDTO.toDomain(): LoanDetail = LoanDetail().apply {
    // The apply block sets only loan, so credit keeps whatever value LoanDetail() gives it, and
    // callers must read loan for this response.
    loan = (
        LoanDetail2(
            concepts.map {
                // Each concept becomes one LoanConceptModel, so an empty list gives an
                // empty list.
                LoanConceptModel(it.description, it.type, it.typePalo, it.typeFloat)
            },
            chargeAccount,
            guarantee,
            advanceIndicator,
            currency,
            currencyHost,
            pendingReceiptsNumber,
            capitalBillingPeriod,
            interestBillingPeriod,
            loanPeriod,
            operationReference,
            lateAmountSign,
            claimedAmountSign,
            amortizationSystem,
            tableChangeDate,
            formalizationDate,
            nextAmortizationDate,
            nextSettlementDate,
            nextReceiptDate,
            maturityDate,
            feeAmount,
            graceLoan,
            grantedAmount,
            drawnAmount,
            lateAmount,
            claimedAmount,
            pendingReceiptsTotal,
            feeInterest,
            actualBalance,
            feeAmountCents,
            graceLoanCents,
            grantedAmountCents,
            drawnAmountCents,
            lateAmountCents,
            claimedAmountCents,
            pendingReceiptsTotalCents,
            feeInterestCents,
            actualBalanceCents
        )
    )
}

/**
 * Follows the same pattern as the loan mapping but sets only credit. Each amount or rate is later
 * matched by its cents field, copied as is with no arithmetic between the two.
 */
fun CreditDetailDTO.toDomain(): LoanDetail = LoanDetail().apply {
    // CreditDetail also takes its arguments by position, so this list must follow its constructor
    // order.
    credit = (
        CreditDetail(
            accountCharge,
            openingDate,
            formalizationDate,
            overdueStartDate,
            expiryDate,
            guarantee,
            currency,
            currencyHost,
            period,
            operationReference,
            amountGranted,
            amountLimit,
            balance,
            averageBalance,
            creditorInterestRate,
            delayInterestRate,
            debtorInterestRate,
            excessBalanceInterestRate,
            availabilityCommission,
            exceededCommission,
            amountGrantedCents,
            amountLimitCents,
            balanceCents,
            averageBalanceCents,
            creditorInterestRateCents,
            delayInterestRateCents,
            debtorInterestRateCents,
            excessBalanceInterestRateCents,
            availabilityCommissionCents,
            exceededCommissionCents
        )
    )
}
