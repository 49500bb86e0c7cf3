package app.operations.mapper

import coreutils.CurrencyUtils
import domain.FrequentOperation
import presentation.FrequentOperationVO
import presentation.NewFrequentOperationVO

/**
 * Only the IBAN is carried into the account, and currency is fixed to EUR. The id stays null
 * because the operation has not been stored yet, and value holds the decimal-string form of
 * amount.
 */
fun NewFrequentOperationVO.transform(): FrequentOperation {
    return FrequentOperation(
        id = null,
        account = FrequentOperation.MelsaLinAccount(
            number = "",
            iban = iban,
            type = "IBAN"
        ),
        amount = FrequentOperation.Amount(
            value = CurrencyUtils.getDecimalString(amount),
            valueFloat = this.amount,
            currencyOfAccount = "",
            currency = "EUR"
        )
    )
}

/**
 * Unlike the new-operation mapping, this keeps the id but leaves the value and currency strings
 * empty. Only the float amount survives.
 */
fun FrequentOperationVO.transform(): FrequentOperation {
    return FrequentOperation(
        id = id,
        account = FrequentOperation.MelsaLinAccount(
            number = "",
            iban = iban,
            type = "IBAN"
        ),
        amount = FrequentOperation.Amount(
            value = "",
            valueFloat = amount,
            currencyOfAccount = "",
            currency = ""
        )
    )
}

/**
 * A null account or amount yields null iban, amount and currency rather than failing.
 */
fun FrequentOperation.transform(): FrequentOperationVO {
    return FrequentOperationVO(
        id = this.id,
        iban = this.account?.iban,
        amount = this.amount?.valueFloat,
        currency = this.amount?.currency
    )
}
