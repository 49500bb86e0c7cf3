/*
 * Turns amounts held as Long cents into locale-formatted currency text for TextViews, and parses
 * such text back to cents. Formatting reads localeFormat from the configuration provider on each
 * call, while parsing uses a locale passed in. formatCurrency and formatSymbolCurrency build the
 * text, and balanceFormat then shrinks everything from the decimal separator onward. The setter
 * methods chain these steps.
 */
package coreutils

import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import com.elroro.CoreProviders
import utils.NumberUtils
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyUtils {

    @JvmStatic
    fun setCurrency(textView : TextView, cents : Long?, currencySymbol : String?) {
        // If either argument is null, the TextView is left unchanged rather than cleared.
        if (cents != null && currencySymbol != null) {
            textView.text = formatCurrency(cents, currencySymbol)
        }
    }

    @JvmStatic
    fun setSaveStringCurrency(textView : TextView, cents : Long?, currencySymbol : String?) {
        if (cents != null && currencySymbol != null) {
            textView.text = balanceFormat(formatCurrency(cents, currencySymbol))
        }
    }

    @JvmStatic
    fun setSizedCurrency(textView : TextView, cents : Long?, currencySymbol : String?) {
        if (cents != null && currencySymbol != null) {
            textView.text = formatSymbolCurrency(cents, currencySymbol)
        }
    }
    @JvmStatic
    fun formatCurrency(cents: Long?, currencySymbol: String?) : String {
        if (cents == null) {
            return ""
        }
        // Dividing by 100.0 turns 12345 into 123.45, and with fraction digits pinned to exactly
        // two, 500 shows as 5.00.
        val decimal: Double = cents / 100.0
        val defaultFormat = NumberFormat.getCurrencyInstance(CoreUtils.configuration.localeFormat)
        defaultFormat.minimumFractionDigits = 2
        defaultFormat.maximumFractionDigits = 2

        val strCurrency = try {
            // Currency.getInstance throws for anything that is not an ISO 4217 code, such as a
            // bare "$". The catch below handles that case.
            defaultFormat.currency = Currency.getInstance(currencySymbol)
            defaultFormat.format(decimal)
        } catch (e: Exception) {
            if (currencySymbol != null) {
                // As a fallback, this formats with the locale's own currency and then swaps its
                // symbol for the given text, ignoring case.
                val defaultLocalCurrency = Currency.getInstance(CoreUtils.configuration.localeFormat)
                defaultFormat.currency = defaultLocalCurrency
                defaultFormat.format(decimal).replace(defaultLocalCurrency.symbol, currencySymbol, true) ?: NumberFormat.getInstance().format(decimal)
            } else {
                NumberFormat.getInstance().format(decimal)
            }
        }

        return strCurrency
    }

    @JvmStatic
    fun formatSymbolCurrency(cents: Long, currencySymbol: String?) : String {
        val decimal: Double = cents / 100.0
        val defaultFormat = NumberFormat.getCurrencyInstance(CoreProviders.getConfigurationProvider().localeFormat)
        // The locale currency's symbol is what gets replaced below. Here currencySymbol is used
        // only as text, and the replace is case-sensitive.
        val defaultElectronicCurrency = Currency.getInstance(CoreProviders.getConfigurationProvider().localeFormat)
        val defaultElectronicSymbol = defaultElectronicCurrency.symbol

        defaultFormat.minimumFractionDigits = 2
        defaultFormat.maximumFractionDigits = 2

        return if(currencySymbol.isNullOrEmpty()){
            defaultFormat.format(decimal)
        } else{
            defaultFormat.format(decimal).replace(defaultElectronicSymbol, currencySymbol, false)
        }
    }

    @JvmStatic
    fun balanceFormat(string : SpannableString?) : SpannableString{
        if(string == null) return SpannableString("")
        val format = DecimalFormatSymbols.getInstance(CoreProviders.getConfigurationProvider().localeFormat)
        val decimalSeparator = format.decimalSeparator
        // Only the first separator counts, and the span runs from it to the end, so the decimals
        // and any trailing symbol are drawn at 75% size.
        val position = string.indexOf(decimalSeparator)

        if (position > -1) {
            val mutableSpan = SpannableString(string)
             mutableSpan.setSpan(RelativeSizeSpan(0.75F), position, string.length, 0)
           return  SpannableString(mutableSpan)
        }
       return string
    }

    @JvmStatic
    fun balanceFormat(s: String?): SpannableString?{
        // Null in gives null out here, whereas the SpannableString overload returns an empty
        // SpannableString.
        if (s == null) return null

        return balanceFormat(SpannableString(s))
    }

    fun formatNumbers(formatable : Float?) : String{
        var strNumber = ""
        if (formatable != null) {
            strNumber = NumberFormat.getNumberInstance(CoreProviders.getConfigurationProvider().localeFormat).format(formatable)
        }
        return strNumber
    }

    /** Parse a string to cents from another locale */
    fun parseCentsFromString(value: String?, locale: Locale): Long? {
        if (value.isNullOrEmpty()) return null

        val symbols = DecimalFormatSymbols.getInstance(locale)
        // This normalises the input to a dot-decimal string. Where grouping is "." and the decimal
        // separator is ",", "1.234,56" becomes "1234.56", giving 123456 cents. Text that still
        // fails to parse gives null.
        val englishValue = value
            .replace(symbols.currencySymbol, "")
            .replace(symbols.groupingSeparator.toString(), "")
            .replace(symbols.decimalSeparator.toString(), ".")
            .trim()

        return (englishValue.toDoubleOrNull()?.times(100))?.let(NumberUtils::roundToLong)
    }

    /** Convert cents to decimal in String format */
    fun getDecimalString(cents: Long?) : String {
        // Double.toString drops trailing zeros, so 150 gives "1.5", not "1.50", and null gives an
        // empty string.
        return cents?.let{ (it/ 100.0).toString() } ?: ""
    }
}
