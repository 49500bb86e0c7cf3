package com.garlavo.domain.model

/** A frequent operation of the customer: the bank's id, the destination account and the amount. */
data class MelsaLin(val id: String?, val account: Account?, val amount: Amount?) {
    data class Account(val number: String?, val iban: String?, val type: String?)
    data class Amount(val value: String?, val valueFloat: Long?, val currencyOfAccount: String?, val currency: String?)
}
