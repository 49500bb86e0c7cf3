/*
 * Converts between the frequent-operation form state, the list item and the MelsaLin domain model,
 * with two functions building a MelsaLin and one reading it back into an item. Both MelsaLin
 * builders set the account type to IBAN and leave number and currencyOfAccount empty.
 */
package app.operations.mapper

import coreutils.CurrencyUtils
import com.garlavo.domain.model.MelsaLin
import model.FrequentOperationItem
import model.FrequentOperationFormState

/**
 * Builds a new MelsaLin with a null id and fixed EUR currency; value holds
 * CurrencyUtils.getDecimalString of amount while valueFloat keeps the raw amount.
 */
fun FrequentOperationFormState.transform(): MelsaLin {
    return MelsaLin(
        id = null,
        account = MelsaLin.Account(
            number = "",
            iban = iban,
            type = "IBAN"
        ),
        amount = MelsaLin.Amount(
            value = CurrencyUtils.getDecimalString(amount),
            valueFloat = this.amount,
            currencyOfAccount = "",
            currency = "EUR"
        )
    )
}

/**
 * Keeps the item's id, but leaves value and currency empty, so only valueFloat carries the amount.
 */
fun FrequentOperationItem.transform(): MelsaLin {
    return MelsaLin(
        id = id,
        account = MelsaLin.Account(
            number = "",
            iban = iban,
            type = "IBAN"
        ),
        amount = MelsaLin.Amount(
            value = "",
            valueFloat = amount,
            currencyOfAccount = "",
            currency = ""
        )
    )
}

/**
 * Safe calls turn a null account or amount into null fields instead of throwing, and number and
 * currencyOfAccount are dropped.
 */
fun MelsaLin.transform(): FrequentOperationItem {
    return FrequentOperationItem(
        id = this.id,
        iban = this.account?.iban,
        amount = this.amount?.valueFloat,
        currency = this.amount?.currency
    )
}
