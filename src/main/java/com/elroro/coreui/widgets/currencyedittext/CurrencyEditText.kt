/*
 * Keeps a money amount as cents in modelActionValue and switches the field between two texts: the
 * raw input the user edits while focused, and a formatted currency string otherwise. Focus changes
 * move between the two, and the raw text is parsed into cents on blur. initMav sets the amount
 * from outside. While focused, CurrencyFilter limits typing to one locale decimal separator and
 * two decimals.
 */
package com.elroro.coreui.widgets.currencyedittext

import android.content.Context
import android.graphics.Rect
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import com.elroro.CoreProviders
import com.elroro.coreui.widgets.clearableedittext.ClearableEditText
import coreutils.CurrencyUtils
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale

class CurrencyEditText(context: Context, attrs: AttributeSet) : ClearableEditText(context, attrs) {

  private val locale: Locale = CoreProviders.getConfigurationProvider().localeFormat

  var rawValue = ""
  var modelActionValue: Long? = null
  var currencySymbol = ""
  var addCurrencyCode = true

  private val decimals = 2

  val separator: Char = DecimalFormatSymbols.getInstance(locale).decimalSeparator

  private val inputFilter = CurrencyFilter()

  init {
    this.configureInput()
  }

  private fun configureInput() {
    this.setRawInputType(
      InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    // The keyboard accepts only digits and the separator of the configured locale.
    this.keyListener = DigitsKeyListener.getInstance("0123456789$separator")
  }

  override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect)

    if (focused) {

      setText(rawValue)
      filters = arrayOf(inputFilter)
    } else {
      // Filters are cleared before the formatted text is set, because CurrencyFilter could drop
      // it. For example, it returns empty when both the old and new text contain the separator.
      filters = arrayOf()
      rawValue = text.toString()

      // The raw text is kept for the next focus, and the cents are parsed from it.
      modelActionValue = CurrencyUtils.parseCentsFromString(rawValue, CoreProviders.getConfigurationProvider().localeFormat)
      setText(formatCurrency())
    }
  }

  fun initMav(value: Long?) {
    // While focused the text is the user's raw input; a value it already holds leaves it as typed.
    if (isFocused && value == CurrencyUtils.parseCentsFromString(text.toString(), locale)) return
    modelActionValue = value
    // Text the user typed is kept while it holds this value, so a binding update of that value
    // leaves it; a new value replaces it, written with the locale's separator.
    rawValue = if (value == CurrencyUtils.parseCentsFromString(rawValue, locale)) rawValue else CurrencyUtils.getDecimalString(value).replace('.', separator)
    setText(formatCurrency())
  }

  private fun formatCurrency(): String {
    var formatCurrency = CurrencyUtils.formatCurrency(modelActionValue, currencySymbol)
    if (!addCurrencyCode) {
      // Here currencySymbol is used as a currency code, and Currency.getInstance throws for a code
      // it does not know.
      val instance = Currency.getInstance(currencySymbol)
      formatCurrency = formatCurrency.replace(instance.symbol,"",false)
    }
    return formatCurrency
  }

  inner class CurrencyFilter : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
                        dend: Int): CharSequence {

      source?.let { currentSource ->
        if (currentSource.contains(".") || currentSource.contains("-")) {
          // A typed '.' or '-' becomes the locale separator when the text has none yet and nothing
          // is being replaced.
          if (dest != null && !dest.contains(separator) && dstart == dend) {
            return separator.toString()
          }
        }

        // A zero typed right after a leading '0' is dropped, so the text never starts with "00".
        if (currentSource == "0" && dest != null && dest.startsWith("0")) {
          if (dstart == 1 && dend == 1) {
            return ""
          }
        }

        //Punto ya escrito
        if (currentSource.contains(separator) && dest != null && dest.contains(separator)) {
          return ""

        }

        //limitar decimales
        dest?.let { currentDest ->
          if (currentDest.contains(separator)) {
            val dotPosition = currentDest.indexOf(separator)
            // The slice includes the separator. With separator ',', the text "12,34" gives ",34",
            // of length 3. Typing after the separator is then dropped, while typing before it is
            // still allowed.
            if (currentDest.subSequence(dotPosition, currentDest.length).toString().length > 2) {
              if (dstart > dotPosition) {
                return ""
              }
            }
          }
        }
      }

      // Input that no rule rejected is kept as given.
      return SpannableStringBuilder(source, start, end)
    }
  }
}
