/*
 * An edit text for IBANs or account numbers whose behaviour depends on validatorType, which is
 * read from XML during construction. On each edit, onTextChanged validates the text and stores the
 * result in isValid. afterTextChanged then uppercases and reformats the text and switches between
 * the digit and capital-letter keyboards. When focus arrives, the error is cleared. Every focus
 * change revalidates the text, and leaving the field forces the full IBAN check. showError sets
 * the error text and the red background tint together.
 */
package com.elroro.coreui.widgets.iban

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.elroro.R
import com.elroro.coreui.widgets.clearableedittext.ClearableEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import com.elroro.coreui.widgets.iban.IbanTextUtils.isValidAccountNumber
import com.elroro.coreui.widgets.iban.IbanTextUtils.isValidIban

class IbanEditText(context: Context, attrs: AttributeSet) : ClearableEditText(context, attrs) {

    lateinit var validatorType: IbanType
    var isValid: Boolean = false

    /**
     * Matched with contains anywhere in the formatted text, not only as a prefix, when choosing
     * the keyboard.
     */
    private val listNumericIbanAllowed = arrayListOf("ES", "PT")
    private val textInputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    private val numberInputType = InputType.TYPE_CLASS_NUMBER

    /**
     * initValidatorType must run first, because addFilter and initInputTypeText read the lateinit
     * validatorType and would throw if it were still unassigned.
     */
    init {
        //Reading attributes from XML
        initValidatorType(context, attrs)

        // Sets the filter
        addFilter()

        // Sets the needed listeners
        setListeners()

        initInputTypeText()
    }

    fun setHintByValidatorType() {
        (parent.parent as? TextInputLayout)?.let { textInputLayout ->
            textInputLayout.hint = context.getString(validatorType.hintRes)
        }
    }

    /**
     * Replaces every existing filter on the view. It can be called again after validatorType
     * changes so the filter is rebuilt for the new type.
     */
    fun addFilter() {
        filters = arrayOf<InputFilter>(IbanInputFilter(validatorType))
    }

    private fun initValidatorType(context: Context, attrs: AttributeSet) {

        val array =
            context.obtainStyledAttributes(attrs, R.styleable.IbanEditText, 0, 0)

        // A missing attribute reads as -1 and falls to the Default branch unless one of the two
        // matched attrValues equals -1.
        val validatorType = array.getInteger(
            R.styleable.IbanEditText_validator_type, -1
        )

        this.validatorType = when (validatorType) {
            IbanType.AccountNumber.attrValue -> IbanType.AccountNumber
            IbanType.Iban.attrValue -> IbanType.Iban
            else -> IbanType.Default
        }

        array.recycle()
    }

    private fun setListeners() {
        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showError(false)
            }
            setHintByValidatorType()
            // The return value is discarded because the call is made for its showError side
            // effect. Leaving the field passes true, so an incomplete IBAN is shown as an error.
            // Entering the field passes false, so the error stays hidden until the length matches.
            validate(this.text.toString(), !hasFocus)
        }

        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also runs when formatWithCareAfterTextChanged calls setText, so isValid
                // ends up describing the reformatted text.
                isValid = validate(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field resets the keyboard to the type's default and hides the
                // error, which validate does not do for empty text.
                if (s.isNullOrEmpty()) {
                    initInputTypeText()
                    showError(false)
                } else {
                    // setText inside this call fires the watcher again. The loop stops because
                    // reformatting already-formatted text returns the same string, so the second
                    // pass finds isAlreadyFormatted true.
                    formatWithCareAfterTextChanged(s.toString().uppercase(Locale.getDefault()))
                }
            }

        })
    }

    private fun initInputTypeText() {
        inputType =
            if (validatorType == IbanType.AccountNumber) numberInputType else textInputType
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Runs after super on every measure pass, so the hint is reapplied each time the view is
        // measured.
        setHintByValidatorType()

    }

    fun formatWithCareAfterTextChanged(originalText: String) {

        val editedText = when (validatorType) {
            IbanType.Iban -> formatAccountAsIban(originalText)
            IbanType.AccountNumber -> formatAccount(originalText)
            else -> format(originalText)
        }

        // Only rewrite the text when formatting changed it
        val isAlreadyFormatted = editedText == text.toString()

        if (!isAlreadyFormatted) {
            setText(editedText)
            // Place cursor at the end
            setSelection(editedText.length)
        }

        // Digits keyboard for account numbers, for values starting with a digit
        // and for values containing a country code that allows numeric IBANs;
        // otherwise the text keyboard

        val inputType: Int = if (validatorType == IbanType.AccountNumber) {
            numberInputType
        } else {
            if (editedText.isEmpty() || !editedText.first().isDigit()) {
                // For example, "ES91 2100" contains "ES" and gets the digit keyboard, "GB29 NWBK"
                // keeps the text keyboard, and "1234" gets digits through the branch below.
                if (listNumericIbanAllowed.any { editedText.contains(it) }) {
                    numberInputType
                } else {
                    textInputType
                }
            } else {
                numberInputType
            }
        }
        if (inputType != this.inputType) {
            this.inputType = inputType
        }
    }

    /**
     * For the Default type, "1234-5678" is checked as an account number and "ES91..." as an IBAN.
     * Only the IBAN paths call showError, so account-number checks never set or clear the error.
     */
    private fun validate(s: String, skipIbanNumberValidationCheck: Boolean = false): Boolean {
        return when {
            s.isEmpty() -> false

            validatorType == IbanType.Iban -> handleIbanNumberValidation(
                s,
                skipIbanNumberValidationCheck
            )

            validatorType == IbanType.AccountNumber -> {
                isValidAccountNumber(s)
            }

            // For the Default type, text starting with a digit is checked as an account number.
            s.first().isDigit() -> {
                isValidAccountNumber(s)
            }

            else -> {
                handleIbanNumberValidation(s, skipIbanNumberValidationCheck)
            }
        }
    }

    /**
     * Without the skip flag, the IBAN is judged invalid with the error hidden while it is still
     * being typed. The full check runs only once the length matches the country's, or whenever the
     * field loses focus.
     */
    private fun handleIbanNumberValidation(s: String, skipValidationCheck: Boolean): Boolean {

        val isValid: Boolean
        val shouldShowError: Boolean

        if (skipValidationCheck) {
            isValid = isValidIban(s)
            shouldShowError = !isValid
        } else if (!checkIfIbanCanBeValidated(s)) {
            isValid = false
            shouldShowError = false
        } else {
            isValid = isValidIban(s)
            shouldShowError = !isValid
        }
        showError(shouldShowError)
        return isValid
    }

    private fun checkIfIbanCanBeValidated(s: String): Boolean {
        // The s.length > 1 test guards substring(0, 2). Spaces are removed because formatting
        // inserts one after every four characters.
        return s.length > 1 && s.replace(" ", "").length == IbanCountryLengths.lengthOf(
            s.substring(
                0,
                2
            )
        )
    }

    private fun showError(showError: Boolean) {
        if (showError) {
            this.error = context.getString(R.string.error_invalidIBAN)

            background.setColorFilter(
                ContextCompat.getColor(context, R.color.red),
                PorterDuff.Mode.SRC_IN
            )

        } else {

            this.error = null

            background.clearColorFilter()
        }
    }
}
