/*
 * Looks up the full IBAN length for a two-letter country code in a fixed table, ignoring letter
 * case.
 */
package com.elroro.coreui.widgets.iban

/** IBAN length of each country of the IBAN registry, by its two-letter code. */
object IbanCountryLengths {

    /**
     * Keys are upper case, and lengthOf upper-cases its input, so "es" and "ES" both give 24,
     * while an unlisted code such as "US" gives null. Each length counts every character of the
     * IBAN. For ES that is 24: two letters, two check digits and twenty account characters.
     */
    private val lengths: Map<String, Int> = mapOf(
        "AD" to 24, "AE" to 23, "AL" to 28, "AT" to 20, "AZ" to 28, "BA" to 20, "BE" to 16, "BG" to 22,
        "BH" to 22, "BR" to 29, "BY" to 28, "CH" to 21, "CR" to 22, "CY" to 28, "CZ" to 24, "DE" to 22,
        "DK" to 18, "DO" to 28, "EE" to 20, "EG" to 29, "ES" to 24, "FI" to 18, "FO" to 18, "FR" to 27,
        "GB" to 22, "GE" to 22, "GI" to 23, "GL" to 18, "GR" to 27, "GT" to 28, "HR" to 21, "HU" to 28,
        "IE" to 22, "IL" to 23, "IQ" to 23, "IS" to 26, "IT" to 27, "JO" to 30, "KW" to 30, "KZ" to 20,
        "LB" to 28, "LC" to 32, "LI" to 21, "LT" to 20, "LU" to 20, "LV" to 21, "MC" to 27, "MD" to 24,
        "ME" to 22, "MK" to 19, "MR" to 27, "MT" to 31, "MU" to 30, "NL" to 18, "NO" to 15, "PK" to 24,
        "PL" to 28, "PS" to 29, "PT" to 25, "QA" to 29, "RO" to 24, "RS" to 22, "SA" to 24, "SC" to 31,
        "SE" to 24, "SI" to 19, "SK" to 24, "SM" to 27, "ST" to 25, "SV" to 28, "TL" to 23, "TN" to 24,
        "TR" to 26, "UA" to 29, "VA" to 22, "VG" to 24, "XK" to 20
    )

    /** null for a code that is not in the registry. */
    @JvmStatic
    fun lengthOf(countryCode: String): Int? = lengths[countryCode.uppercase()]
}
