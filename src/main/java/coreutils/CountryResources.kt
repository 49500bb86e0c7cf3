/*
 * Picks a bank logo drawable for an account number and sets it on an ImageView. The account is
 * stripped of spaces and hyphens and treated as an IBAN when its first two characters are not all
 * digits. A prefix of ES or PT then selects a Spanish or Portuguese icon map, keyed by a
 * four-character entity code. The round and square variants follow the same path with their own
 * maps and defaults, and every miss falls back to the default icon.
 */
package coreutils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.elroro.R
import org.apache.commons.lang3.StringUtils
import kotlin.ranges.IntRange

object CountryResources {

    /**
     * Substring with an IntRange is inclusive at both ends, so this takes characters 0 and 1, the
     * country prefix.
     */
    private val PREFIX_RANGE : IntRange = IntRange(0, 1)
    /**
     * This covers characters 4 to 7, so after stripping "ES91 2100 0418" the entity code is
     * "2100".
     */
    private var IBAN_RANGE : IntRange = IntRange(4, 7)
    private var ACCOUNT_RANGE : IntRange = IntRange(0, 3)

    @DrawableRes fun getBankIconId(account: String?) : Int {
        if (account == null) {
            return R.drawable.ic_bank_default
        }
        val numAccount = account.replace(Regex("( |-)"), "")
        // Input that is too short or starts with digits skips the maps. For example, "1234 5678"
        // has prefix "12", so the default icon is returned.
        val country = if (isIban(numAccount)) getPrefixByAccount(numAccount) else null
        if (country != null) {
            val code = getEntityCodeByAccount(numAccount)
            // Upper-casing lets a lower-case prefix such as "pt" still match.
            when (country.toUpperCase()) {
                "ES" -> return BankIconMaps.getSpanishBankIcons()[code] ?: R.drawable.ic_bank_default
                "PT" -> return BankIconMaps.getPortugueseBankIcons()[code] ?: R.drawable.ic_bank_default
                else -> return R.drawable.ic_bank_default
            }
        }
        return R.drawable.ic_bank_default
    }

    @DrawableRes fun getBankIconSquareId(account: String?) : Int {
        if (account == null) {
            return R.drawable.ic_bank_default_square
        }
        val numAccount = account.replace(Regex("( |-)"), "")
        val country = if (isIban(numAccount)) getPrefixByAccount(numAccount) else null
        if (country != null) {
            val code = getEntityCodeByAccount(numAccount)
            when (country.toUpperCase()) {
                "ES" -> return BankSquareIconMaps.getSpanishBankIcons()[code] ?: R.drawable.ic_bank_default_square
                "PT" -> return BankSquareIconMaps.getPortugueseBankIcons()[code] ?: R.drawable.ic_bank_default_square
                else -> return R.drawable.ic_bank_default_square
            }
        }
        return R.drawable.ic_bank_default_square
    }

    @JvmStatic
    fun setBankIcon(iv: ImageView, account: String?){
        iv.setImageDrawable(ContextCompat.getDrawable(iv.context, getBankIconId(account)))
    }

    @JvmStatic
    fun setBankIconSquare(iv: ImageView, account: String?){
        iv.setImageDrawable(ContextCompat.getDrawable(iv.context, getBankIconSquareId(account)))
    }

    private fun getEntityCodeByAccount(account: String) : String {
        return when {
            // The length check keeps substring(4..7) from throwing. A shorter IBAN gets an empty
            // code, which falls back to the default unless the map has that key.
            isIban(account) && account.length >= 8 -> account.substring(IBAN_RANGE)
            !isIban(account) && account.length >= 4 -> account.substring(ACCOUNT_RANGE)
            else -> ""
        }
    }

    private fun getPrefixByAccount(account: String) : String = account.substring(PREFIX_RANGE)

    private fun isIban(account : String) : Boolean {
        return ( account.length >= 2 && !StringUtils.isNumeric(getPrefixByAccount(account)))
    }
}
