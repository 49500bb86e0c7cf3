package coreutils

import com.elroro.R

/** The logo of each bank, by the entity code of its accounts (IBAN digits 5-8). */
object BankIconMaps {

    fun getSpanishBankIcons(): Map<String, Int> = mapOf(
        "0049" to R.drawable.ic_bank_santander, "0182" to R.drawable.ic_bank_bbva,
        "2100" to R.drawable.ic_bank_lacaixa, "0081" to R.drawable.ic_bank_sabadell,
        "0128" to R.drawable.ic_bank_bankinter, "2038" to R.drawable.ic_bank_bankia,
        "1465" to R.drawable.ic_bank_ing, "2103" to R.drawable.ic_bank_unicaja,
        "2095" to R.drawable.ic_bank_kutxabank, "3058" to R.drawable.ic_bank_cajamar,
        "0073" to R.drawable.ic_bank_openbank, "0239" to R.drawable.ic_bank_evo,
        "2080" to R.drawable.ic_bank_braroto)

    fun getPortugueseBankIcons(): Map<String, Int> = mapOf(
        "0035" to R.drawable.ic_bank_caixa_geral, "0007" to R.drawable.ic_bank_novobanco)
}

/** The square logos; only the default one exists so far, so every code falls back to it. */
object BankSquareIconMaps {

    fun getSpanishBankIcons(): Map<String, Int> = emptyMap()

    fun getPortugueseBankIcons(): Map<String, Int> = emptyMap()
}
