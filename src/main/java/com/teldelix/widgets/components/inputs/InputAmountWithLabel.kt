/*
 * A composite input view for whole-number money amounts: a label above an EditText. The EditText
 * regroups digits with dots as the user types and shows a half-size currency suffix after them.
 * Layout attributes override the constructor defaults. setTextChangedListener forwards the user's
 * edits to a caller, and getEditAmountValue reads back the bare digits.
 */
package com.teldelix.widgets.components.inputs


import es.caixagalicia.activamovil.R
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * The constructor values are fallbacks, used only when the matching ComponentCustomInput attribute
 * is missing from the layout.
 */
class InputAmountWithLabel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    private val editTextMaxLength: Int = 20,
    private val editTextHint: String = "0",
    private val editTextLabel: String = "Nuevo límite de crédito",
    private val currency: String = "€",
    private val editTextInputType: String = "number",
    private val numberFormat: String = "###,###"
) :
    ConstraintLayout(context, attrs) {

    private var labelEditText: TextView? = null
    private var editAmount: EditText? = null
    /**
     * This is a single outside listener; setting a new one replaces the previous one.
     */
    private var textListener: TextWatcher? = null
    /**
     * It holds the same currency the watcher appends, so getEditAmountValue strips exactly that
     * suffix.
     */
    private var resolvedCurrency: String = currency

    init {
        inflate(context, R.layout.edit_text_amount_label, this)
        setAttributes(attrs)
    }

    private fun setAttributes(attrs: AttributeSet?) {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.ComponentCustomInput)

        val formatText =
            a.getString(R.styleable.ComponentCustomInput_format_text)

        val currency =
            a.getString(R.styleable.ComponentCustomInput_currency)
        resolvedCurrency = currency ?: this.currency

        val editTextHint =
            a.getString(R.styleable.ComponentCustomInput_hint_text)

        val editTextLabel =
            a.getString(R.styleable.ComponentCustomInput_label_text)

        val editTextInputType =
            a.getString(R.styleable.ComponentCustomInput_input_type)
                ?: editTextInputType

        val maxLength =
            a.getInteger(R.styleable.ComponentCustomInput_max_length, editTextMaxLength)

        labelEditText = findViewById(R.id.text_input_label)
        editAmount = findViewById(R.id.text_input_edit)

        // Inside the lambda, editTextLabel is the attribute value, so the constructor label is
        // used only when the attribute is absent.
        labelEditText?.text =
            this.editTextLabel.takeIf { editTextLabel == null } ?: editTextLabel

        editAmount?.hint =
            setCurrencySpannable(editTextHint ?: this.editTextHint, currency ?: this.currency)
        // Any value other than "text", including a missing one, gives a numeric keyboard.
        editAmount?.inputType = when (editTextInputType) {
            "text" -> InputType.TYPE_CLASS_TEXT
            "number" -> InputType.TYPE_CLASS_NUMBER
            else -> InputType.TYPE_CLASS_NUMBER
        }
        val lengthFilter = InputFilter.LengthFilter(maxLength)
        editAmount?.filters = arrayOf<InputFilter>(lengthFilter)


        // The attributes are all read by now, and the watcher below captures only formatText and
        // currency as plain locals.
        a.recycle()

        editAmount?.addTextChangedListener(object : TextWatcher {

            // This is the last formatted text without its currency, so the watcher can tell a user
            // edit from its own output.
            private var previousText = ""

            override fun afterTextChanged(s: Editable?) {
                textListener?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The outside listener sees the raw edit before it is reformatted; the
                // reformatting setText is not forwarded because this watcher is detached.
                textListener?.onTextChanged(s, start, before, count)

                val text = s.toString()
                if (text != previousText) {
                    // Detach while rewriting the text so this watcher is not re-entered
                    editAmount?.removeTextChangedListener(this)
                    // For example, typing a 4 after "123€" gives "123€4", which is cleaned to
                    // "1234" and formatted as "1.234".
                    previousText = formatText(
                        text,
                        formatText ?: this@InputAmountWithLabel.numberFormat,
                        currency ?: this@InputAmountWithLabel.currency
                    )
                    editAmount?.setText(
                        setCurrencySpannable(
                            previousText,
                            currency ?: this@InputAmountWithLabel.currency
                        )
                    )
                    // The cursor goes at the end of the digits, just before the currency suffix.
                    editAmount?.setSelection(previousText.length)
                    if (previousText.isEmpty())
                        // Clearing the field lets the hint show again instead of a lone currency
                        // sign.
                        editAmount?.setText(null)

                    editAmount?.addTextChangedListener(this)
                }
            }
        })
    }

    fun setCurrencySpannable(currentText: String, currency: String): Spannable {
        val span = SpannableStringBuilder(currentText)
        // The span is zero-length at the end of the text and inclusive at both ends. It grows to
        // cover the currency inserted at that point, so only the currency is drawn at half size.
        span.setSpan(
            RelativeSizeSpan(0.5f),
            currentText.length,
            currentText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.insert(currentText.length, currency)
        return span
    }

    fun formatText(
        text: String,
        textFormat: String?,
        textCurrency: String?
    ): String {
        // The character class removes the currency characters and both separators, so text that is
        // already formatted can be regrouped from plain digits.
        val pattern = Regex("[" + textCurrency + ",.]")
        var cleanString = pattern.replace(text, "")
        cleanString = cleanString.replace(" ", "")

        if (cleanString.isNotEmpty()) {
            val symbols = DecimalFormatSymbols.getInstance()
            // Only the grouping separator is forced to a dot; the other symbols follow the default
            // locale.
            symbols.groupingSeparator = '.'
            val formatter = DecimalFormat(textFormat ?: numberFormat, symbols)
            // What is left must be digits within Long range, otherwise it is returned unformatted.
            val parsed = cleanString.toLongOrNull() ?: return cleanString
            cleanString = formatter.format(parsed)
        }

        return cleanString
    }

    fun getEditAmountValue(): String =
        if (editAmount?.text?.length ?: 0 > 0)
            editAmount?.text.toString().replace(",", "")
                .replace(".", "")
                .replace(resolvedCurrency, "")
                .trim()
                .takeIf { it.isNotEmpty() } ?: "0"
        else ""


    /**
     * Callbacks reach this listener only through the internal watcher, which calls it before its
     * own formatting.
     */
    fun setTextChangedListener(listener: TextWatcher) {
        this.textListener = listener
    }
}
