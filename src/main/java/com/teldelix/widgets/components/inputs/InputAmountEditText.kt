/*
 * Shows a large-text amount field that keeps the typed number grouped for the locale and draws the
 * decimal part smaller. An input filter checks each keystroke before it reaches the text. A text
 * watcher then reformats the whole text after each non-empty change: grouping separators are
 * stripped and added back through NumberFormat, and spans set the sizes. The same watcher instance
 * must be detached while the formatted text is written back. The hint goes through the same
 * formatting without replacing the text.
 */
package com.teldelix.widgets.components.inputs

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.textfield.TextInputEditText
import res.R
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class InputAmountEditText(context: Context, attrs: AttributeSet): TextInputEditText(context, attrs) {

    /**
     * Read once from the default locale at construction. The key listener, the filter and the
     * formatting all split on this character, so a later locale change is not picked up.
     */
    private val decimalSeparator = DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator

    /**
     * Holds the one watcher instance so that formatTextAndSize can remove and re-add that same
     * object around setText.
     */
    var textWatcher: TextWatcher? = null

    /**
     * Most characters the filter lets sit after the decimal separator.
     */
    private val decimalsAllowed = 2

    init {
        setBackground(R.drawable.rounded_gray_background)
        setComponentPadding(
            R.dimen.size_24,
            R.dimen.size_7,
            R.dimen.size_20,
            R.dimen.size_7,
        )
        setFilter(AmountFilter())
        setUpListeners()
        setTextAppearance(
            textSize = R.dimen.text_size_72,
            fontRes = "sans-serif-medium",
            allowedCharacters = context.getString(R.string.allowed_digit_characters),
            hintText = context.getString(R.string.input_amount_hint),
        )
    }

    private fun setBackground(backgroundIdRes: Int) {
        setBackgroundResource(backgroundIdRes)
    }
    private fun setComponentPadding(startSize: Int, topSize: Int, endSize: Int, botSize: Int) {
        setPadding(getDimenInPixelSize(startSize), getDimenInPixelSize(topSize), getDimenInPixelSize(endSize), getDimenInPixelSize(botSize))
    }
    private fun setTextAppearance(
        textSize: Int,
        fontRes: String,
        allowedCharacters: String,
        hintText: String
    ){
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        setTypeface(Typeface.create(fontRes, Typeface.NORMAL))
        setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // allowed_digit_characters is used as a format pattern that receives the locale's decimal
        // separator, so the key listener accepts that separator along with the characters the
        // resource lists.
        val allowedChars = String.format(allowedCharacters, decimalSeparator)
        setKeyListener(DigitsKeyListener.getInstance(allowedChars))
        // Runs the hint through the same formatting and spans, but shouldOverrideText is false, so
        // the field's text is left alone and only the returned spannable is used.
        hint = formatTextAndSize(hintText, shouldOverrideText = false)
    }

    private fun setFilter(filter: AmountFilter){
        this.filters = arrayOf(filter)
    }

    private fun setUpListeners(){
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            // Empty text, as after clearing the field, is left unformatted.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                if(sequence != null){
                    if(sequence.isNotEmpty()) {
                        formatTextAndSize(sequence)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        }
        addTextChangedListener(textWatcher)
    }

    private fun formatTextAndSize(text: CharSequence, shouldOverrideText: Boolean = true): Spannable{
        val formatedSpannable = setFontSizeAndText(
            SpannableString.valueOf(text),
            getDimenInPixelSize(R.dimen.text_size_36),
            getDimenInPixelSize(R.dimen.text_size_72),
        )
        if (shouldOverrideText) {
            // The watcher is off while the formatted text replaces the typed one, so it isn't run again
            removeTextChangedListener(textWatcher)
            setText(formatedSpannable)
            // Puts the cursor after the last character, because the reformatted text can be longer
            // than what was typed once grouping separators are added.
            setSelection(formatedSpannable.length)
            addTextChangedListener(textWatcher)
        }
        return formatedSpannable
    }
    private fun getDimenInPixelSize(dimenRes: Int): Int{
        return resources.getDimensionPixelSize(dimenRes)
    }
    private fun setFontSizeAndText(
        spannable: Spannable,
        newFontSize: Int,
        defaultFontSize: Int
    ): Spannable {
        val formatedSpannable =  SpannableString.valueOf(formatAmount(spannable))

        // Without a separator no span is set, so the whole text keeps the size given by
        // setTextSize.
        val indexOfDecimalSeparator = formatedSpannable.indexOf(decimalSeparator) // Find the decimal part in input
        if (indexOfDecimalSeparator != -1) {
            // Change the size starting from the index of decimal separator to the end of the string
            formatedSpannable.setSpan(AbsoluteSizeSpan(newFontSize), indexOfDecimalSeparator, formatedSpannable.length, 0)
            // Change the size starting from the beginning of the string to the decimal separator
            formatedSpannable.setSpan(AbsoluteSizeSpan(defaultFontSize), 0, indexOfDecimalSeparator,0)

        }
        return formatedSpannable
    }
    /**
     * Example with '.' as the decimal separator and ',' for grouping: '12345.6' gives the integer
     * part '12345', which formats to '12,345', and appending '.6' gives '12,345.6'. Without a
     * separator the whole text is parsed and formatted.
     */
    private fun formatAmount(amount: Spannable): Spannable{
        try {
            val original = amount.toString()
                .replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).groupingSeparator.toString(),"")
            // Integer part, empty when there is no decimal separator
            val symbolsRemoved = original.substringBefore(decimalSeparator, "")
            val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
            var formattedAmount = if(symbolsRemoved.isEmpty()) numberFormat.format(original.toDouble()) else numberFormat.format(symbolsRemoved.toDouble())

            // When the integer part formats to '0', the raw text is returned unchanged along with
            // any decimal part, so '0.5' stays '0.5'.
            if("0" == formattedAmount){
                formattedAmount = amount.toString()
            }else if(symbolsRemoved.isNotEmpty()) {
                // Appends the separator and everything after it exactly as typed, so trailing
                // zeros such as in '1.50' survive formatting.
                formattedAmount += original.substring(symbolsRemoved.length)
            }
            return SpannableString.valueOf(formattedAmount)
        } catch (e: Exception) {
            // Leave the text unchanged when it can't be parsed
            return amount
        }
    }

    inner class AmountFilter(): InputFilter{
        /**
         * Returning an empty string drops the keystroke, and the last branch lets the offered
         * slice in. The checks run in order, and the first match wins.
         */
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // A '0' typed at position 1 is dropped when the text already holds a '0'. A second
            // separator, or a separator typed into empty text, is dropped. A character typed past
            // the separator is dropped once two decimals exist: in '12.34', dstart 5 is past index
            // 2. Deleting the first character of text that holds a separator puts '0' in its
            // place, so '5.25' becomes '0.25'.
            return if((dest != null) && (dest.contains("0")) && ("0" == source) && (dstart == 1) &&(dend == 1)) {
                "" // Prevents another 0 when first value is 0
            } else if((decimalSeparator.toString() == source) && ((dest != null)) && (dest.contains(decimalSeparator))){
                "" // Prevents adding another decimal symbol when adding it in 2n place
            } else if((decimalSeparator.toString() == source.toString()) && ((dest == null) || (dest.isEmpty()))){
                ""
            }else if((dstart > dest.toString().indexOf(decimalSeparator)) && (dest.toString().substringAfter(
                    decimalSeparator,""
                ).length >= decimalsAllowed)){
                ""
            } else if(((source == null) || (source.isEmpty())) && ((dest != null) && (dest.contains(decimalSeparator)))
                 && (dstart == 0) && (dend == 1)){
                // Charsecuence is removed and it is placed before decimal separator
                "0"
            } else {
                SpannableStringBuilder(source, start, end)
            }
        }
        // source, el string que se quiere introducir
        // dest el editText
        // ddart donde se inicia
        // dend donde termina
    }
}
