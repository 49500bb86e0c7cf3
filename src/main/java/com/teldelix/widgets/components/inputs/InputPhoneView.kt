/*
 * A composite phone-number input that inflates a layout holding a flag image, a text field and its
 * TextInputLayout, applies any styled attributes, and then wires the listeners. Callers supply
 * lambdas for flag taps, contacts-icon taps and the Enter key. The end icon switches between a
 * contacts icon and a clear icon depending on focus and whether there is text. Every edit also
 * passes through a PhoneNumberTextWatcher that receives both the field and this view.
 */
package com.teldelix.widgets.components.inputs


import es.caixagalicia.activamovil.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.teldelix.widgets.utils.applyStyledAttributes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class InputPhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * These lazy lookups first resolve inside init, after inflate has added the children.
     */
    private val ivCountryFlag by lazy { findViewById<ImageView>(R.id.ivCountryFlag) }
    private val etPhoneNumber by lazy { findViewById<TextInputEditText>(R.id.etPhoneNumber) }
    private val tilPhoneNumber by lazy { findViewById<TextInputLayout>(R.id.tilPhoneNumber) }

    private var countryFlagDrawable: Drawable? = null
    private var countryFlagResId: Int? = null

    var countryFlagImage: Drawable?
        get() = countryFlagDrawable
        set(value) {
            countryFlagDrawable = value
            ivCountryFlag.setImageDrawable(value)
        }

    var countryFlagResource: Int?
        get() = countryFlagResId
        set(value) {
            countryFlagResId = value
            // A null value leaves the current image in place, whereas setting countryFlagImage to
            // null clears it.
            value?.let { ivCountryFlag.setImageResource(it) }
        }

    var phoneNumberText: String
        get() = etPhoneNumber.text?.toString() ?: ""
        set(value) {
            phoneNumberTextStore = value
            etPhoneNumber.text = SpannableStringBuilder.valueOf(value)
        }

    var phoneNumberHint: String
        get() = phoneNumberHintStore
        set(value) {
            phoneNumberHintStore = value
            etPhoneNumber.hint = value
        }

    fun addTextChangedListener(newTextWatcher: TextWatcher) {
        etPhoneNumber.addTextChangedListener(newTextWatcher)
    }

    var contactImageAction: (() -> Unit) = {}
    var countryFlagImageAction: (() -> Unit) = {}
    var onEnterKeyPress: (() -> Unit) = {}

    var countryPrefixText: String
        get() = countryPrefixTextStore
        set(value) {
            countryPrefixTextStore = value
        }

    /**
     * These stores must stay declared above init, because Kotlin runs initializers in order. If
     * they came after init, these "" values would overwrite what the attribute setters had stored.
     */
    private var countryPrefixTextStore: String = ""
    private var phoneNumberTextStore: String = ""
    private var phoneNumberHintStore: String = ""

    init {
        // inflate the layout
        inflate(context, R.layout.view_input_phone, this)

        // initialize custom attributes
        if (attrs != null) {
            applyStyledAttributes(context, attrs, R.styleable.InputPhoneView) {
                countryFlagImage = getDrawable(R.styleable.InputPhoneView_ipvCountryFlag)
                phoneNumberText = getString(R.styleable.InputPhoneView_ipvPhoneNumberText).orEmpty()
                phoneNumberHint = getString(R.styleable.InputPhoneView_ipvPhoneNumberHint).orEmpty()
            }
        }

        // This runs after the attributes are applied, so the initial ipvPhoneNumberText reaches
        // the field before PhoneNumberTextWatcher is attached.
        setupListeners()
    }

    private fun setupListeners() {

        ivCountryFlag.setOnClickListener {
            countryFlagImageAction()
        }

        // The contacts icon is the starting state, before the field has ever gained focus.
        setupEndIconCalendar()

        // The icon is chosen only when focus changes. For example, focusing a field that holds
        // "600" shows the clear icon, and typing afterwards does not switch it.
        etPhoneNumber.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && v is TextInputEditText && v.text.toString().isNotEmpty()) {
                setupEndIconClear()
            } else {
                setupEndIconCalendar()
            }
        }

        etPhoneNumber.addTextChangedListener(PhoneNumberTextWatcher(etPhoneNumber, this))

        etPhoneNumber.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                onEnterKeyPress()
            }
            // Returning false leaves the Enter key to the field's normal handling.
            false
        }
    }

    private fun setupEndIconCalendar() {
        tilPhoneNumber.apply {
            endIconDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_contactos)
            // The custom mode is needed for the drawable and click listener set here to take
            // effect.
            endIconMode = TextInputLayout.END_ICON_CUSTOM
            setEndIconOnClickListener { contactImageAction() }
        }
    }

    private fun setupEndIconClear() {
        tilPhoneNumber.apply {
            endIconDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_close_gray_24px)
            endIconMode = TextInputLayout.END_ICON_CUSTOM
            setEndIconOnClickListener {
                // Clearing the text triggers the text watchers, but the icon stays as the clear
                // icon until the next focus change.
                etPhoneNumber.text?.clear()
            }
        }
    }
}
