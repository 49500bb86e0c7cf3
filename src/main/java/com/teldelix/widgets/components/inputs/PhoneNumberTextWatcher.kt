package com.teldelix.widgets.components.inputs

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the end icon of an InputPhoneView in step with its text while the field has focus: the
 * field's focus listener picks the clear icon for text and the contacts icon for an empty field.
 */
class PhoneNumberTextWatcher(
    private val editText: EditText,
    private val inputPhoneView: InputPhoneView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editText.hasFocus()) {
            editText.onFocusChangeListener?.onFocusChange(editText, true)
        }
    }
}
