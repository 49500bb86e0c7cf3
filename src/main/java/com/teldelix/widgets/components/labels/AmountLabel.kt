/*
 * Shows a money amount in a text view, with the integer part and the decimal part drawn at
 * different absolute sizes. A caller either passes a ready string, or passes cents plus a currency
 * code, which are first turned into a locale currency string. Sizes are stored as dimension
 * resource ids and are only converted to pixels when text is formatted, so changing them has no
 * effect until the next formatText call.
 */
package com.teldelix.widgets.components.labels


import es.caixagalicia.activamovil.R
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.teldelix.widgets.utils.dimenResToPixels
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class AmountLabel(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {
    /**
     * Dimension resource ids, not pixels; both are resolved through dimenResToPixels each time
     * formatText runs.
     */
    var textSizeInteger: Int = R.dimen.text_size_56
    var textSizeDecimal: Int = R.dimen.text_size_24
    /**
     * Character at which the two sizes split; it is searched for in the final text, so it has to
     * match what the formatter actually produced.
     */
    var separator = DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator
    var minimumFractionDigits = 2
    var maximumFractionDigits = 2

    fun formatText(amount: Long?, currency: String?) = formatText(formatCurrency(amount, currency))

    fun formatText(amount: String) {
        val text = SpannableString.valueOf(amount)
        val dimenInteger = dimenResToPixels(context, textSizeInteger)
        val dimenDecimal = dimenResToPixels(context, textSizeDecimal)
        setText(setFontSizeAndText(text, dimenInteger, dimenDecimal))
    }

    private fun setFontSizeAndText(text: Spannable, dimenInteger: Int, dimenDecimal: Int): Spannable {
        if (text.length > 0) {
            val separatorIndex = if (text.indexOf(separator) != -1) {
                text.indexOf(separator)
            } else {
                text.length - 1
            }

            // The separator itself and everything after it, such as a trailing currency symbol,
            // get the decimal size: with ',' in "1.234,56 €" the index is 5, so "1.234" is large
            // and ",56 €" is small.
            text.setSpan(AbsoluteSizeSpan(dimenDecimal), separatorIndex, text.length, 0)
            text.setSpan(AbsoluteSizeSpan(dimenInteger), 0, separatorIndex, 0)
        }

        return text
    }

    private fun formatCurrency(cents: Long?, currency: String?): String {
        if (cents == null) return ""
        // Cents to units, for example 12345 becomes 123.45.
        val amount: Double = cents.toDouble() / 100
        val formatCurrency: NumberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())

        formatCurrency.minimumFractionDigits = minimumFractionDigits
        formatCurrency.maximumFractionDigits = maximumFractionDigits

        // An unknown or null code makes Currency.getInstance throw; a non-null code is then shown
        // by formatting with the locale's own currency and replacing its symbol, ignoring case,
        // with the raw code text.
        return try {
            formatCurrency.currency = Currency.getInstance(currency)
            formatCurrency.format(amount)
        } catch (e: Exception) {
            if (currency != null) {
                val defaultLocaleCurrencyInstance = Currency.getInstance(Locale.getDefault())
                formatCurrency.currency = defaultLocaleCurrencyInstance
                val amountFormat = formatCurrency.format(amount)
                amountFormat.replace(defaultLocaleCurrencyInstance.symbol, currency, true)
                    ?: NumberFormat.getInstance().format(amount)
            } else {
                NumberFormat.getInstance().format(amount)
            }
        }
    }
}
