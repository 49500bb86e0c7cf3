package model

/** A trusted beneficiary of the customer: the bank's id, the account (its number and kind) and the alias. */
data class Beneficiary(val id: String?, val account: Account?, val alias: String?) {
    data class Account(val iban: String?, val type: String?)
}
