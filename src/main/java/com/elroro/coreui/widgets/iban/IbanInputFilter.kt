package com.elroro.coreui.widgets.iban

import android.text.InputFilter
import android.text.Spanned

/** Keeps only the characters the type can hold: digits and dashes for an account number, else letters, digits and spaces. */
class IbanInputFilter(private val type: IbanType) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            val allowed = when (type) {
                IbanType.AccountNumber -> c.isDigit() || c == '-'
                else -> (c in 'A'..'Z') || (c in 'a'..'z') || c.isDigit() || c == ' ' || c == '-'
            }
            if (allowed) kept.append(c)
        }
        // null keeps the source as typed
        return if (kept.length == end - start) null else kept
    }
}
