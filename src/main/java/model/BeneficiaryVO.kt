package model

/** A beneficiary as the list shows it. */
data class BeneficiaryVO(val id: String?, val iban: String?, val alias: String?)
