/*
 * Wraps an InputPhoneView and a phone EditText from one inflated layout, and reports each edit
 * together with the selected country prefix. In init, defaultPrefix is set to the provider entry
 * for DEFAULT_COUNTRY_SSID_PREFIX, which selects it and pushes its flag and prefix text into the
 * input view. Each text change passes the raw text, the prefix string and a libphonenumber check
 * for the prefix's region to onPhoneChanged.
 */
package com.teldelix.widgets.components.inputPhoneViewWrapper


import es.caixagalicia.activamovil.R
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.teldelix.widgets.components.inputs.InputPhoneView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import prefixes.CountryPrefixProvider

class InputPhonePrefixesWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onPhoneChanged: ((phone: String, prefix: String, isValid: Boolean) -> Unit)? = null
    var phonePrefixes : List<CountryPrefixVO>? = CountryPrefixProvider.getPrefixes(context)
    var defaultPrefix: CountryPrefixVO? = null
        set(value) {
            field = value
            value?.run {
                setSelectedPrefix(value)
            }
        }
    private var selectedPrefix: CountryPrefixVO? = null

    private val DEFAULT_COUNTRY_SSID_PREFIX : String = "ES"

    // Declared before init so the delegate exists when the listener is attached
    private val editTextDelegate: EditText by lazy {
        findViewById<EditText>(R.id.etPhoneNumber)
    }

    init {
        // Inflation must come first, because the defaultPrefix assignment below looks up the input
        // view by id.
        inflate(context, R.layout.view_input_phone_prefixes_wrapper, this)
        defaultPrefix = CountryPrefixProvider.getPrefixById(context, DEFAULT_COUNTRY_SSID_PREFIX)

        getEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Nothing is reported while selectedPrefix is null, for example when the provider
                // has no entry for the default id.
                selectedPrefix?.let { prefix ->
                    onPhoneChanged?.invoke(
                        editable.toString(),
                        prefix.prefix,
                        validatePhone(editable.toString())
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setSelectedPrefix(selectedPrefix: CountryPrefixVO?) {

        this.selectedPrefix = selectedPrefix
        updatePrefix()
    }

    private fun updatePrefix() {

        selectedPrefix?.run {
            // Without a flag resource, the current flag image stays as it is, but the prefix text
            // is still updated.
            this.flagResId?.run {
                val quoteImage = ContextCompat.getDrawable(context, this)
                findViewById<InputPhoneView>(R.id.inputPhone).countryFlagImage = quoteImage
            }
            findViewById<InputPhoneView>(R.id.inputPhone).countryPrefixText = this.prefix
        }
    }

    // Checks the number against the region of the selected prefix
    private fun validatePhone(phone: String): Boolean {
        return try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // The prefix id serves as the default region, so text without a leading + is read as a
            // national number of that region.
            val phoneNumber = phoneUtil.parse(phone, selectedPrefix?.id)
            PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, selectedPrefix?.id)
        } catch (e: NumberParseException) {
            // Unparseable text counts as invalid instead of propagating the exception.
            e.printStackTrace()
            false
        }
    }

    private fun getEditText(): EditText {
        return editTextDelegate
    }
}
