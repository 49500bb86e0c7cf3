/*
 * Pure string formatters applied to the edit text after each change. Feeding any output back
 * through the same function returns it unchanged, which ends the reformat loop in the edit text.
 * None of them limit length or check content beyond what they strip.
 */
package com.elroro.coreui.widgets.iban

import android.text.TextUtils

fun formatAccount(accountNumber: String): String {

    // Remove all characters different from numbers
    val cleanString = accountNumber.replace("\\D".toRegex(), "")

    // Dashes are inserted at positions in the already-dashed string, giving groups of 4, 4, 2 and
    // the rest. For example, 20 digits become "1234-5678-90-1234567890", and exactly 4 digits get
    // no trailing dash.
    val output = StringBuilder(cleanString)
    if (output.length > 4) {
        output.insert(4, "-")
    }
    if (output.length > 9) {
        output.insert(9, "-")
    }
    if (output.length > 12) {
        output.insert(12, "-")
    }

    return output.toString()
}

fun formatAccountAsIban(accountNumber: String): String {

    val cleanString = accountNumber.replace(" ", "")

    val output = StringBuilder(cleanString)
    // For example, "ES9121000418" becomes "ES91 2100 0418" with no trailing space. Only spaces are
    // stripped, so other characters are kept and grouped too.
    var i = 4
    while (i < output.length) {
        output.insert(i, " ")
        i += 5 // A space after every group of four characters
    }

    return output.toString()
}

fun format(accountNumber: String): String {
    var formattedValue = accountNumber
    if (!TextUtils.isEmpty(formattedValue)) {
        // Only text longer than two characters that starts with two letters (any case) is grouped.
        // Digit-led text and a bare "ES" are returned unchanged.
        if (formattedValue.length > 2 && formattedValue[0].isLetter() && formattedValue[1].isLetter()) {
            formattedValue = formatAccountAsIban(formattedValue)
        }
    }
    return formattedValue
}
