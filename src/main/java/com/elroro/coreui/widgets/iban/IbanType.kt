package com.elroro.coreui.widgets.iban

import com.elroro.R

/** What an IbanEditText takes: its validator_type attribute value and the hint it shows. */
enum class IbanType(val attrValue: Int, val hintRes: Int) {
    Default(0, R.string.iban_hint_default),
    Iban(1, R.string.iban_hint_iban),
    AccountNumber(2, R.string.iban_hint_account_number)
}
