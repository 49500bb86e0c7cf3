/*
 * Shows an IBAN in a TextView with spaces stripped and regrouped into blocks of four characters.
 */
package coreutils

import android.widget.TextView

object IbanFormatter {
    @JvmStatic
    fun setIbanFormated(tv: TextView, iban: String?) {
        if (iban == null || iban.isEmpty()) {
            tv.text = ""
        } else {
            val ibanWithoutSpaces = iban.replace(" ".toRegex(), "")
            val grouped = StringBuffer(ibanWithoutSpaces)
            // Steps by five since each insert lengthens the buffer: "ABCDEFGH" becomes "ABCD
            // EFGH", no trailing space.
            var i = 4
            while (i < grouped.length) {
                grouped.insert(i, " ")
                i += 5
            }
            tv.text = grouped.toString()
        }
    }
}
